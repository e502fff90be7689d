/*
 * Declares Retrofit GET endpoints for the sights backend, returned as RxJava types: an Observable
 * of all sights and a Single holding the routes response.
 */
package ru.bramerex.ethnogid.modules.sights_map.model.backend

import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.http.GET
import ru.bramerex.ethnogid.modules.sights_map.model.entity.Sight
import ru.bramerex.ethnogid.modules.sights_map.model.entity.listOfRoutes.ListOfRoutesResponse

interface SightsApiService {

    @GET("/sights/get_sights/")
    fun getSights(): Observable<List<Sight>>

    @GET("/sights/get_routes/")
    fun getRoutes(): Single<ListOfRoutesResponse>
}
