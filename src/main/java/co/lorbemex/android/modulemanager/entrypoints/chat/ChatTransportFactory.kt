package co.lorbemex.android.modulemanager.entrypoints.chat

/**
 * A chat transport module, chosen by the transport type of the chat.
 */
interface ChatTransportFactory {
    val transportType: String?
}
