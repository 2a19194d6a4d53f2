package co.lorbemex.android.core

import android.app.Application
import android.util.Base64
import co.lorbemex.android.UjetPayloadType
import co.lorbemex.android.UjetRequestListener
import co.lorbemex.android.UjetTokenCallback
import org.json.JSONObject

/**
 * A host app: it signs what the library asks it to (an unsigned JWT of the payload), or refuses.
 */
class SigningApplication : Application(), UjetRequestListener {
    var refuse = false
    val signed = ArrayList<Map<String, Any?>>()

    override fun onRequestPushToken(): String? = null

    override fun onSignPayloadRequest(payload: Map<String, Any?>, ujetPayloadType: UjetPayloadType, callback: UjetTokenCallback) {
        if (refuse) return callback.onError()
        signed.add(payload)
        val encode = { json: String -> Base64.encodeToString(json.toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP) }
        callback.onToken(encode("""{"alg":"none"}""") + "." + encode(JSONObject(payload).toString()) + ".sig")
    }
}
