package co.lorbemex.android.common.util

import android.content.Context

object NotificationPermissionUtil {

    /**
     * Remembers that the user chose to go on without notifications, so they are not asked again.
     */
    @JvmStatic
    fun markPermissionDenied(context: Context) {
        context.getSharedPreferences("co.lorbemex.android.preferences.app.internal_data", Context.MODE_PRIVATE)
            .edit().putString("notification_permission_status", "notification_permission_denied").apply()
    }
}
