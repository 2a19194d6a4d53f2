package co.lorbemex.android.data.constant

/**
 * The kind of a communication; [path] is its collection on the server.
 */
enum class CommunicationType(val path: String) {
    Call("calls"),
    Chat("chats"),
    IncomingCall("calls");
}
