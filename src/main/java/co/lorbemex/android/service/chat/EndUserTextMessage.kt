package co.lorbemex.android.service.chat

import co.lorbemex.android.modulemanager.entrypoints.chat.ChatMessage
import org.json.JSONObject

/**
 * A text the end user sends through the chat transport.
 */
class EndUserTextMessage(private val localId: Int, private val text: String) : ChatMessage {
    override fun toJson(): JSONObject = JSONObject().put("type", "text").put("content", text).put("local_id", localId)
}
