/*
 * Serializes a reference to a server message as JSON. toJson writes fixed type and visibility tags
 * plus the stored message id. If a put fails, it logs a warning and returns the partly filled
 * object.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.chat.message.base.SendableChatMessage
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

class ServerMessage(private var messageId: Int,
                    localId: Int,
                    timestamp: Date) : SendableChatMessage(localId, timestamp) {
    override fun toJson(): JSONObject {
        val json = JSONObject()
        try {
            json.put("type", "server_message")
            json.put("visibility", "task_virtual_agent")
            json.put("message_id", messageId)
        } catch (e: JSONException) {
            logger.w(e, "failed convert task va message to json")
        }
        return json
    }


}
