package com.dalratix.docv.capturesdk.common.network.transport

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

internal interface MixPanelApiService {
    @POST("api/v1/events")
    suspend fun track(@Body event: Map<String, @JvmSuppressWildcards Any>): Response<ResponseBody>
}
