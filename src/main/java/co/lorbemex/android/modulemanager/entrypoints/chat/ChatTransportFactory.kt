package co.lorbemex.android.modulemanager.entrypoints.chat

/**
 * A chat transport module, chosen by the transport type of the chat.
 */
interface ChatTransportFactory {
    val transportType: String?

    /**
     * Joins the chat session [sessionId] with its transport [token]; [listener] hears the session's messages, the
     * earlier ones first.
     */
    fun create(baseUrl: String, sessionId: String, token: String, listener: ChatTransport.Listener): ChatTransport
}
