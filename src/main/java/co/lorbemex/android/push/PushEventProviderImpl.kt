/*
 * Wraps each push message map in a PushEvent and publishes it on a shared flow that subscribers
 * read through the read-only sharedPushEvents view.
 */
package co.lorbemex.android.push

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

internal object PushEventProviderImpl: PushEventProvider {

    private val pushEvents = MutableSharedFlow<PushEvent>()
    override val sharedPushEvents: SharedFlow<PushEvent> = pushEvents.asSharedFlow()

    override fun onPushMessage(pushData: Map<*, *>) {
        // Each call launches in its own scope, so onPushMessage returns immediately while emit may
        // suspend.
        CoroutineScope(SupervisorJob() + Dispatchers.Default).launch {
            val event = PushEvent(pushData)
            pushEvents.emit(event)
        }
    }
}
