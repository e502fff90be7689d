/*
 * Contract for starting a sight load, with results delivered asynchronously.
 */
package ru.bramerex.ethnogid.modules.sights_map.model.interactor

interface SightsInteractor {
    fun requestSights()
}
