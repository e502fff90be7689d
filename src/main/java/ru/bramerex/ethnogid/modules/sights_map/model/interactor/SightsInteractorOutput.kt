/*
 * Callbacks the interactor uses to return sight lists or a request failure.
 */
package ru.bramerex.ethnogid.modules.sights_map.model.interactor

import ru.bramerex.ethnogid.modules.sights_map.presenter.SightData

interface SightsInteractorOutput {
    fun receivedSights(sights: List<SightData>)
    fun errorSightsRequest()
}
