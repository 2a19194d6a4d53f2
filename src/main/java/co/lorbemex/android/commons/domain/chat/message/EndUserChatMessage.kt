/*
 * Plain-text chat message written by the end user, built only through factories because both
 * constructors are private. createPending gives a message known just by local id and time, and
 * createSent adds the server sid and message index. toJson sends the text with type text and the
 * local id, and messageByEndUser always answers true.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.chat.message.base.SendableChatMessage
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

class EndUserChatMessage : SendableChatMessage {
    /**
     * Set once in whichever constructor runs; Java callers read it as getMessage().
     */
    @get:JvmName("getMessage")
    val message: String

    private constructor(
        localId: Int,
        timestamp: Date,
        message: String
    ) : super(localId, timestamp) {
        this.message = message
    }

    private constructor(
        localId: Int,
        sid: String,
        timestamp: Date,
        message: String,
        messageIndex: Long
    ) : super(localId, sid, timestamp, messageIndex) {
        this.message = message
    }

    override fun messageByEndUser(): Boolean = true

    /**
     * On a JSONException the warning is logged and the partly filled object is returned rather
     * than thrown.
     */
    override fun toJson(): JSONObject {
        val json = JSONObject()
        try {
            json.put("type", "text")
            json.put("local_id", localId)
            json.put("content", message)
        } catch (e: JSONException) {
            logger.w(e, "failed convert end user message to json")
        }
        return json
    }

    companion object {
        @JvmStatic
        fun createPending(
            localId: Int,
            timestamp: Date,
            message: String
        ): EndUserChatMessage = EndUserChatMessage(localId, timestamp, message)

        @JvmStatic
        fun createSent(
            localId: Int,
            sid: String,
            timestamp: Date,
            message: String,
            messageIndex: Long
        ): EndUserChatMessage = EndUserChatMessage(localId, sid, timestamp, message, messageIndex)
    }
}
