/*
 * Builds the step-up and analytics repositories on first use, each around a Retrofit service
 * interface created from the matching Retrofit instance of a single shared RetrofitClient.
 */
package com.dalratix.docv.capturesdk.common.network.repository

import com.google.gson.Gson
import com.dalratix.docv.capturesdk.common.logger.LogLevel
import com.dalratix.docv.capturesdk.common.logger.Logger
import com.dalratix.docv.capturesdk.common.network.transport.MixPanelApiService
import com.dalratix.docv.capturesdk.common.network.transport.RetrofitClient
import com.dalratix.docv.capturesdk.common.network.transport.StepUpApiService
import com.dalratix.docv.capturesdk.common.network.transport.UploadApiService

abstract class BaseNetworkRepository(
    gson: Gson
) : NetworkClient {

    /**
     * Held as a Lazy object and read through value, so both repositories share one RetrofitClient,
     * which is built only when the first of them is accessed.
     */
    private val transportClient = lazy { RetrofitClient() }

    init {
        // Upload service is set up lazily and never read here
        val uploadService by lazy {
            transportClient.value.uploadRetrofit.create(UploadApiService::class.java)
            Logger.log("SDLT_UR", "UploadRepository init", LogLevel.D, null)
        }
    }

    /**
     * The constructor's gson is captured by this lambda, so it stays reachable until this
     * repository is first read.
     */
    val stepUpRepository by lazy {
        DeviceSessionRepository(
            transportClient.value.stepUpRetrofit.create(StepUpApiService::class.java),
            gson
        )
    }

    val mixPanelRepository by lazy {
        NetworkRepository(
            transportClient.value.mixPanelRetrofit.create(MixPanelApiService::class.java)
        )
    }

}
