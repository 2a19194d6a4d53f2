/*
 * Keeps the call service in the foreground with an ongoing call notification whose mute and
 * speaker buttons act on the live call. The constructor registers the channel.
 * startForegroundNotification builds the notification, promotes the service and registers a
 * receiver for the two button broadcasts. Each press reaches that receiver, which flips the
 * matching flag in the service's audio state and asks the service to apply it.
 */
package co.lorbemex.android.service.call

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import co.lorbemex.android.R
import co.lorbemex.android.app.common.UjetNotificationManager
import co.lorbemex.android.libs.logger.Logger
import co.lorbemex.android.service.UjetCallService

class CallNotificationManager(private val service: UjetCallService) :
    UjetNotificationManager(service) {

    /**
     * Set only after the service has been promoted and the receiver registered. Any later call to
     * startForegroundNotification returns early, so the receiver is not registered twice.
     */
    private var foregroundStarted = false

    init {
        createNotificationChannel(
            NOTIFICATION_CHANNEL_ID,
            R.string.ujet_common_call,
            NotificationManager.IMPORTANCE_DEFAULT
        )
    }

    // Handles the mute / speaker actions of the ongoing call notification
    private val stickyNotificationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                B_MUTE_INTERNAL -> {
                    // Toggles rather than sets, so each tap inverts the current mute state;
                    // updateMute runs after the flip so it applies the new value.
                    service.audioState.isMuted = !service.audioState.isMuted
                    service.updateMute()
                }
                B_SPEAKER_INTERNAL -> {
                    service.audioState.isSpeakerOn = !service.audioState.isSpeakerOn
                    service.updateSpeaker()
                }
            }
        }
    }

    fun buildNotification(contentText: String): Notification {
        val builder = createNotificationCompatBuilder(NOTIFICATION_CHANNEL_ID)
            .setContentText(contentText)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOngoing(true)
            .setSmallIcon(R.drawable.ujet_ic_call_white_img)
            .setCategory(NotificationCompat.CATEGORY_CALL)

        // From Android 12 a PendingIntent must declare its mutability, so the immutable flag is
        // added only there.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else PendingIntent.FLAG_UPDATE_CURRENT

        // Request codes 1 and 2, plus the distinct actions, keep the mute and speaker
        // PendingIntents apart. Their broadcasts reach stickyNotificationReceiver only once
        // startForegroundNotification has registered it.
        builder.addAction(
            R.drawable.ujet_ic_mute_img,
            service.getString(R.string.ujet_incall_mute),
            PendingIntent.getBroadcast(
                context,
                1,
                Intent(B_MUTE_INTERNAL),
                flags
            )
        )
        builder.addAction(
            R.drawable.ujet_ic_volume_img,
            service.getString(R.string.ujet_incall_speaker),
            PendingIntent.getBroadcast(
                context,
                2,
                Intent(B_SPEAKER_INTERNAL),
                flags
            )
        )

        // The content intent uses the same id, 100012, that is passed to startForeground.
        builder.setContentIntent(createPendingIntent(100012))
        return builder.build()
    }

    fun startForegroundNotification(contentText: String) {
        if (foregroundStarted) {
            return
        }
        val notification = buildNotification(contentText)
        // The microphone service type is passed only above API 33 (TIRAMISU); on 33 and below the
        // two-argument overload is used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            service.startForeground(
                100012,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
            )
        } else {
            service.startForeground(100012, notification)
        }
        Logger.info("Start CallService as a foreground")
        // An IllegalArgumentException from registration is ignored, and foregroundStarted is still
        // set below.
        try {
            val intentFilter = IntentFilter()
            intentFilter.addAction(B_MUTE_INTERNAL)
            intentFilter.addAction(B_SPEAKER_INTERNAL)

            // From API 33 the receiver is registered as not exported, so broadcasts from other
            // apps do not reach it.
            if (Build.VERSION.SDK_INT >= 33) {
                service.registerReceiver(stickyNotificationReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                service.registerReceiver(stickyNotificationReceiver, intentFilter)
            }
        } catch (ex: IllegalArgumentException) {
            // Do Nothing
        }
        foregroundStarted = true
    }

    companion object {
        private const val NOTIFICATION_CHANNEL_ID = "ujet_call_channel"
        private const val B_MUTE_INTERNAL = "b_mute_internal"
        private const val B_SPEAKER_INTERNAL = "b_speaker_internal"
    }
}
