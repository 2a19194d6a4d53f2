package co.lorbemex.android.activity.incomingcall

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import co.lorbemex.android.R
import co.lorbemex.android.app.common.UjetNotificationManager

/**
 * The notification of an agent's call while the app is in the background; it opens the incoming
 * call screen.
 */
class IncomingCallNotificationManager(context: Context) : UjetNotificationManager(context) {

    init {
        createNotificationChannel(CHANNEL_ID, R.string.ujet_incoming_call_title, NotificationManager.IMPORTANCE_HIGH)
    }

    fun showNotification(agentName: String, callId: Int) {
        val intent = PendingIntent.getActivity(
            context, callId,
            Intent(context, UjetIncomingCallActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("call_id", callId),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = createNotificationCompatBuilder(CHANNEL_ID)
            .setContentTitle(context.getString(R.string.ujet_incoming_call_title))
            .setContentText(agentName)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setContentIntent(intent)
            .setFullScreenIntent(intent, true)
            .build()
        notificationManager.notify(callId, notification)
    }

    fun cancel(callId: Int) = notificationManager.cancel(callId)

    private companion object {
        const val CHANNEL_ID = "co.lorbemex.android.incoming_call"
    }
}
