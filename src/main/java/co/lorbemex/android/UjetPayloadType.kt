package co.lorbemex.android

/**
 * What the host app is asked to sign.
 */
enum class UjetPayloadType {
    AuthToken, CustomData
}
