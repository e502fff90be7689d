/*
 * Display side the presenter drives: redraw sight markers, report a network error, show a titled
 * alert.
 */
package ru.bramerex.ethnogid.modules.sights_map.view

import ru.bramerex.ethnogid.modules.sights_map.presenter.SightData

/**
 * View модуля просмотра достопримечательностей
 * */
interface SightsView {

    fun updateView(sights: List<SightData>): Unit

    fun showNetworkError(): Unit

    fun showAlert(title: String, message: String): Unit
}
