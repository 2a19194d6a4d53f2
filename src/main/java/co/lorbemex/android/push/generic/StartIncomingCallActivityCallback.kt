/*
 * Handles the response to a call lookup for one call id. If the server returns that call while it
 * is still ringing, the callback stores the call's VoIP provider in Injection and starts the
 * incoming-call activity. On Android 10 and newer it also posts a notification when the app is in
 * the background. A mismatched or non-ringing call is only logged, and a non-200 code or an empty
 * body is ignored.
 */
package co.lorbemex.android.push.generic

import android.content.Context
import android.content.Intent
import android.os.Build

import co.lorbemex.android.activity.incomingcall.IncomingCallNotificationManager
import co.lorbemex.android.activity.incomingcall.UjetIncomingCallActivity
import co.lorbemex.android.api.lib.ApiCallback
import co.lorbemex.android.api.lib.ApiResponse
import co.lorbemex.android.api.lib.HttpRequest
import co.lorbemex.android.common.util.ApplicationUtil
import co.lorbemex.android.data.model.Call
import co.lorbemex.android.internal.Injection
import co.lorbemex.android.libs.logger.Logger

internal class StartIncomingCallActivityCallback(
    private val callId: Int,
    private val context: Context,
    private val notificationManager: IncomingCallNotificationManager
) : ApiCallback<Call> {
    override fun onResponse(httpRequest: HttpRequest, response: ApiResponse<Call>) {
        val code = response.code
        val call = response.body
        if (code == 200 && call != null) {
            // A different id, or a null or non-ringing status, goes to the else branch, which only
            // logs.
            if (call.id == callId && call.status?.isRinging == true) {
                Logger.info("Start UjetIncomingCallActivity for call %d", call.id)
                // Android 10 and newer restrict activity starts from the background, so a
                // notification is posted as well, with an empty name when the agent is missing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !ApplicationUtil.isAppInForeground(
                        context
                    )
                ) {
                    notificationManager.showNotification(call.agent?.displayName ?: "", call.id)
                }
                Injection.preferredVoipProvider = call.voipProvider
                val intent = Intent(context, UjetIncomingCallActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                intent.putExtra("call_id", call.id)
                context.startActivity(intent)
            } else {
                Logger.info("Call %d was already %s", call.id, call.status?.name)
            }
        }
    }

    override fun onFailure(httpRequest: HttpRequest, throwable: Throwable) {
        Logger.warning("Can't get call $callId")
    }
}
