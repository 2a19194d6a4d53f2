package co.lorbemex.android.libs.materialcamera.util

import android.content.Context
import android.content.res.Configuration
import android.view.Surface
import android.view.WindowManager

/**
 * Display rotation in degrees (0, 90, 180, 270) and whether a rotation is a landscape one.
 */
object Degrees {
    @JvmStatic
    fun getDisplayRotation(context: Context?): Int {
        val windowManager = context?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager ?: return 0
        @Suppress("DEPRECATION")
        return when (windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
    }

    /**
     * The screen's orientation as degrees: 90 in landscape, 0 in portrait.
     */
    @JvmStatic
    fun getDisplayOrientation(context: Context?): Int {
        val orientation = context?.resources?.configuration?.orientation
        return if (orientation == Configuration.ORIENTATION_LANDSCAPE) 90 else 0
    }

    @JvmStatic
    fun isLandscape(degrees: Int): Boolean = degrees == 90 || degrees == 270
}
