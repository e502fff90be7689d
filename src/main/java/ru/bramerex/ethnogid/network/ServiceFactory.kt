package ru.bramerex.ethnogid.network

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import ru.bramerex.ethnogid.Settings
import ru.bramerex.ethnogid.modules.sights_map.model.backend.SightsApiService

object ServiceFactory {

    /**
     * Built on each call from Settings.BACKEND_URL as it is then, since the setting may be reassigned.
     */
    fun getSightsApiService(): SightsApiService {
        return Retrofit.Builder()
            .baseUrl(Settings.BACKEND_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(SightsApiService::class.java)
    }
}
