package com.dalratix.docv.capturesdk.common.analytics

import com.dalratix.docv.capturesdk.common.network.repository.NetworkRepository
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Sends each event with the session's registered properties; a failed send is left to the handler.
 */
class AnalyticsTracker(
    private val repository: NetworkRepository,
    handler: CoroutineExceptionHandler
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + handler)
    private val properties = LinkedHashMap<String, String>()

    @Synchronized
    fun registerProperties(values: Map<String, String>) {
        properties.putAll(values)
    }

    fun track(eventName: String, vararg attributes: Pair<String, String>) {
        val event = synchronized(this) { LinkedHashMap(properties) }
        event.putAll(attributes)
        scope.launch { repository.sendEvent(eventName, event) }
    }
}
