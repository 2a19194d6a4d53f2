package co.lorbemex.android.modulemanager.entrypoints.chat

import org.json.JSONObject

/**
 * A joined chat session: carries the end user's messages out and the other members' messages in.
 */
interface ChatTransport {
    fun send(message: ChatMessage)

    fun leave()

    interface Listener {
        /** A member's message, on the main thread. */
        fun onMessageReceived(content: JSONObject, memberIdentity: String, timestamp: Long)

        fun onError(throwable: Throwable)
    }
}
