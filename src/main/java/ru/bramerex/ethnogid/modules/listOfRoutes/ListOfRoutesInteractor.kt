/*
 * Requests the route list from the sights API service as a Single. The network work runs on the IO
 * scheduler, and the result or error is delivered on the Android main thread so subscribers can
 * update views directly.
 */
package ru.bramerex.ethnogid.modules.listOfRoutes

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ru.bramerex.ethnogid.modules.sights_map.model.entity.listOfRoutes.ListOfRoutesResponse
import ru.bramerex.ethnogid.network.ServiceFactory

class ListOfRoutesInteractor {

    fun getRoutes(): Single<ListOfRoutesResponse> {
        return ServiceFactory.getSightsApiService()
            .getRoutes()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
