/*
 * Navigation contract: opens the description screen for one selected sight.
 */
package ru.bramerex.ethnogid.modules.sights_map.router

import ru.bramerex.ethnogid.modules.sights_map.presenter.SightData

interface SightsRouter {

    fun openSightDescription(sight: SightData): Unit
}
