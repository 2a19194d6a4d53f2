package co.lorbemex.android.internal

import android.app.Application
import co.lorbemex.android.UjetPayloadType
import co.lorbemex.android.UjetRequestListener
import co.lorbemex.android.UjetTokenCallback
import java.lang.ref.WeakReference

/**
 * The host Application's request listener, held weakly; once the Application is gone, signing
 * requests fail.
 */
class UjetRequestListenerWrapper(application: Application) : UjetRequestListener {

    val applicationReference = WeakReference(application)

    private val listener: UjetRequestListener? get() = applicationReference.get() as? UjetRequestListener

    override fun onRequestPushToken(): String? = listener?.onRequestPushToken()

    override fun onSignPayloadRequest(payload: Map<String, Any?>, ujetPayloadType: UjetPayloadType, callback: UjetTokenCallback) {
        listener?.onSignPayloadRequest(payload, ujetPayloadType, callback) ?: callback.onError()
    }
}
