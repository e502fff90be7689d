/*
 * Actions the sights map screen sends to its presenter, plus access to the loaded sights.
 */
package ru.bramerex.ethnogid.modules.sights_map.presenter

interface SightsPresenter {
    fun onCreate()
    fun onDestroy()
    fun mapReady()
    fun getSightsData(): List<SightData>
    fun repeatRequestButtonClicked()
    fun markerTitleClicked(title: String)
}
