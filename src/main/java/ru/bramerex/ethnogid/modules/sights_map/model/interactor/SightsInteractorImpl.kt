/*
 * Loads sights for the map in two passes. Stored Sight objects are wrapped as SightData and handed
 * to the output at once. A network request then runs on a new thread, is observed on the main
 * thread, and its result is stored and handed over again.
 */
package ru.bramerex.ethnogid.modules.sights_map.model.interactor

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import ru.bramerex.ethnogid.db.DB
import ru.bramerex.ethnogid.error.ErrorHandler
import ru.bramerex.ethnogid.modules.sights_map.model.entity.Sight
import ru.bramerex.ethnogid.modules.sights_map.presenter.SightData
import ru.bramerex.ethnogid.network.ServiceFactory

class SightsInteractorImpl(private val db: DB) : SightsInteractor {

    /**
     * Must be assigned before requestSights, or the first receivedSights call throws.
     */
    lateinit var interactorOutput: SightsInteractorOutput

    override fun requestSights() {
        // Cached sights are delivered first, then replaced by the network result
        val loadedSights = loadFromDB().map { SightData(it) }
        interactorOutput.receivedSights(loadedSights)

        val sightsRequest = ServiceFactory.getSightsApiService().getSights()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())

        sightsRequest.subscribeBy(
                onError = {
                    ErrorHandler().handle(it)
                    interactorOutput.errorSightsRequest()
                },
                onNext = {
                    db.deleteAllObjects(Sight::class.java)
                    db.persistObjects(it)
                    interactorOutput.receivedSights(it.map { SightData(it) })
                }
        )
    }

    private fun loadFromDB() : List<Sight> {
        return db.allObjects(Sight::class.java)
    }
}
