package co.lorbemex.android

/**
 * Implemented by the host Application: it signs the payloads the library sends to the server.
 */
interface UjetRequestListener {
    fun onRequestPushToken(): String?
    fun onSignPayloadRequest(payload: Map<String, Any?>, ujetPayloadType: UjetPayloadType, callback: UjetTokenCallback)
}
