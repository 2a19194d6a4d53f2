package co.lorbemex.android.app.common

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import co.lorbemex.android.activity.UjetActivity

/**
 * The library's notifications: their channels, a builder with the library's look, and the intent
 * that brings the library back when one is tapped.
 */
open class UjetNotificationManager(val context: Context) {

    protected val notificationManager: NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun createNotificationChannel(id: String, nameRes: Int, importance: Int) {
        notificationManager.createNotificationChannel(NotificationChannel(id, context.getString(nameRes), importance))
    }

    fun createNotificationCompatBuilder(channelId: String): NotificationCompat.Builder =
        NotificationCompat.Builder(context, channelId)
            .setSmallIcon(context.applicationInfo.icon)
            .setAutoCancel(true)

    open fun createPendingIntent(requestCode: Int): PendingIntent = PendingIntent.getActivity(
        context, requestCode,
        Intent(context, UjetActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
}
