package co.lorbemex.android.common.util

import co.lorbemex.android.UjetEventType

/**
 * An event the host app's UjetEventListener is told of.
 */
class EventNotificationData(val eventType: UjetEventType, val eventData: HashMap<String, Any>)

object EventNotificationDataHelper {

    @JvmStatic
    fun generateLinkClickedEvent(eventType: UjetEventType, url: String): EventNotificationData =
        EventNotificationData(eventType, hashMapOf("url" to url, "timestamp" to System.currentTimeMillis()))
}
