package co.lorbemex.android

/**
 * The host app's answer to a signing request: the signed token, or an error.
 */
interface UjetTokenCallback {
    fun onToken(token: String?)
    fun onError()
}
