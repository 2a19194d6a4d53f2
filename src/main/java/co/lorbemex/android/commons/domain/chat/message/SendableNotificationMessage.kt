/*
 * Builds the outgoing JSON for a notification event. toJson writes a fixed type tag and the event
 * name, and adds the detail object only when one was given. If a put fails, it logs the error
 * instead of throwing and returns whatever was filled in.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.chat.message.base.SendableChatMessage
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

class SendableNotificationMessage(localId: Int,
                                  timestamp: Date,
                                  private val event: String,
                                  private val detail: JSONObject? = null)
    : SendableChatMessage(localId, timestamp) {
    override fun toJson(): JSONObject {
        val json = JSONObject()
        try {
            json.put("type", "noti")
            json.put("event", event)
            // When detail is null, the key is left out entirely rather than written as a null
            // value.
            detail?.let {
                json.put("detail", detail)
            }
        } catch (e: JSONException) {
            logger.w(e, "failed convert notification message to json")
        }
        return json
    }
}
