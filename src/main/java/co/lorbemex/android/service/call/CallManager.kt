package co.lorbemex.android.service.call

import co.lorbemex.android.api.ApiManager
import co.lorbemex.android.api.constant.HttpMethod
import co.lorbemex.android.api.lib.HttpRequest
import co.lorbemex.android.api.lib.TaskCallbackWrapper
import co.lorbemex.android.common.TaskCallback
import co.lorbemex.android.data.model.Call

/**
 * Creates the voice call for a menu and fetches its VoIP token.
 */
class CallManager(private val apiManager: ApiManager, private val listener: Listener) {
    var currentCall: Call? = null

    interface Listener {
        fun onCallCreated(call: Call, token: String)
        fun onCallFailed()
    }

    fun createCall(menuId: Int, voicemailReason: String?, recordingPermissionStatus: String?) {
        val builder = HttpRequest.Builder(apiManager.baseUrl, "calls", HttpMethod.Post)
        builder.body = apiManager.serializer.toJson(mapOf("menu_id" to menuId, "call_type" to "voip",
            "voicemail_reason" to voicemailReason, "recording_permission" to recordingPermissionStatus).filterValues { it != null })
        apiManager.client.enqueue(builder.build(), Call::class.java, TaskCallbackWrapper(object : TaskCallback<Call> {
            override fun onTaskSuccess(result: Call) {
                currentCall = result
                CallAccessTokenFetcherImpl(apiManager, result.id).fetch("voip",
                    onSuccess = { listener.onCallCreated(result, it) }, onFailure = { listener.onCallFailed() })
            }

            override fun onTaskFailure() = listener.onCallFailed()
        }))
    }
}
