package co.lorbemex.android.internal

import co.lorbemex.android.common.util.EventNotificationData

/**
 * Whether the library's screens were started and whether the host app was told that they ended.
 */
class UjetEventNotificationManager {
    var started = false
    var terminated = false

    companion object {
        /** Tells the host app's event listener of [event]. */
        @JvmStatic
        fun notifyEvent(event: EventNotificationData) {
            UjetInternal.getUjetEventListener()?.onEvent(event.eventType, event.eventData)
        }
    }
}
