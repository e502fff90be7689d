/*
 * Asks the interactor for sights when the map is ready or a retry is clicked. It keeps the latest
 * list received, pushes it to the view, and resolves marker title clicks against it to open them
 * through the router.
 */
package ru.bramerex.ethnogid.modules.sights_map.presenter

import ru.bramerex.ethnogid.error.ErrorHandler
import ru.bramerex.ethnogid.modules.sights_map.model.interactor.SightsInteractor
import ru.bramerex.ethnogid.modules.sights_map.model.interactor.SightsInteractorOutput
import ru.bramerex.ethnogid.modules.sights_map.router.SightsRouter
import ru.bramerex.ethnogid.modules.sights_map.view.SightsView

class SightsPresenterImpl(private var view: SightsView?,
                          private val interactor: SightsInteractor,
                          private var router: SightsRouter?)
    : SightsPresenter, SightsInteractorOutput {

    val sights = mutableListOf<SightData>()

    /**
     * Each delivery replaces the whole list, so the cached database list is dropped once the
     * network list arrives.
     */
    override fun receivedSights(sights: List<SightData>) {
        this.sights.clear()
        this.sights.addAll(sights)
        view?.updateView(sights)
    }

    override fun errorSightsRequest() {
        view?.showNetworkError()
    }

    override fun onCreate() {}

    /**
     * After this, later interactor callbacks and clicks reach neither the view nor the router.
     */
    override fun onDestroy() {
        view = null
        router = null
    }

    override fun mapReady() {
        interactor.requestSights()
    }

    /**
     * Returns the live mutable list itself, so callers see later replacements.
     */
    override fun getSightsData(): List<SightData> {
        return sights
    }

    override fun repeatRequestButtonClicked() {
        interactor.requestSights()
    }

    override fun markerTitleClicked(title: String) {
        val appropriateTitles = sights.filter { it.name == title }
        if (appropriateTitles.size == 1)
            router?.openSightDescription(appropriateTitles[0])
        else {
            // Ambiguous or missing title is reported, the first match is still opened
            ErrorHandler().handle("Appropriate titles count for clicked title: $title is ${appropriateTitles.size}")
            if (appropriateTitles.isNotEmpty())
                router?.openSightDescription(appropriateTitles[0])
        }
    }
}
