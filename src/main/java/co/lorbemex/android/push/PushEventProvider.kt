package co.lorbemex.android.push

import kotlinx.coroutines.flow.SharedFlow

/**
 * Takes the push payloads the host hands the library and shares them with the providers that map them.
 */
interface PushEventProvider {
    val sharedPushEvents: SharedFlow<PushEvent>

    fun onPushMessage(pushData: Map<*, *>)
}
