package com.dalratix.docv.capturesdk.common.network.repository

import com.dalratix.docv.capturesdk.common.network.transport.MixPanelApiService

/**
 * Sends analytics events to the server.
 */
class NetworkRepository internal constructor(private val service: MixPanelApiService) {
    suspend fun sendEvent(event: String, properties: Map<String, String>): Boolean {
        val response = service.track(mapOf("event" to event, "properties" to properties))
        return response.isSuccessful
    }
}
