package co.lorbemex.android.service.common

import co.lorbemex.android.UjetTokenCallback
import co.lorbemex.android.service.chat.ChatFactory

/**
 * The host app's answer to the request to sign the custom data, handed to the chat factory's listener.
 */
class CustomDataDelegateRequestSignedCustomData(
    private val delegate: ChatFactory.CustomDataDelegate,
    private val listener: ChatFactory.SignedCustomDataListener
) : UjetTokenCallback {
    override fun onToken(token: String?) {
        listener.onSigned(token)
        delegate.listener = null
    }

    override fun onError() {
        listener.onSignFailed()
        delegate.listener = null
    }
}
