package co.lorbemex.android.service.inappivrcall

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import co.lorbemex.android.R
import co.lorbemex.android.app.call.inappivr.incall.UjetInAppIvrActivity
import co.lorbemex.android.service.UjetInAppIvrCallService

/**
 * The notifications of the in-app IVR call: the ongoing call (foreground) and the call's messages.
 */
class InAppIvrCallNotificationManager(val service: UjetInAppIvrCallService) {
    val context: Context = service

    var isForegroundStarted = false

    private val systemManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun createNotificationBuilder(channelId: String): NotificationCompat.Builder {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            systemManager.createNotificationChannel(
                NotificationChannel(channelId, context.getString(R.string.ujet_common_call), NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        return NotificationCompat.Builder(context, channelId)
    }

    /** Opens the in-app IVR call screen. */
    fun createContentIntent(requestCode: Int): PendingIntent = PendingIntent.getActivity(
        context, requestCode, Intent(context, UjetInAppIvrActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    fun showNotification(id: Int, message: String) {
        val notification = createNotificationBuilder("ujet_support_call_channel")
            .setContentTitle(context.getString(R.string.ujet_common_call))
            .setContentText(message)
            .setSmallIcon(R.drawable.ujet_ic_call_white_img)
            .setContentIntent(createContentIntent(id))
            .setAutoCancel(true)
            .build()
        systemManager.notify(id, notification)
    }

    fun cancelNotification(id: Int) {
        systemManager.cancel(id)
    }
}
