package co.lorbemex.android.common.util

import android.app.ActivityManager
import android.app.Service
import android.content.Context

object ServiceUtil {

    /**
     * Whether a service of [serviceClass] of this app is running.
     */
    @JvmStatic
    fun isServiceRunning(context: Context, serviceClass: Class<out Service>): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
        @Suppress("DEPRECATION")
        return manager.getRunningServices(Int.MAX_VALUE).any { it.service.className == serviceClass.name }
    }
}
