package co.lorbemex.android.common.util

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler

object BitmapUtil {

    /**
     * Draws what [activity] shows into a bitmap and hands it to [callback] on [handler]; null when
     * the window has no size yet.
     */
    @JvmStatic
    fun captureFromActivity(activity: Activity, handler: Handler, callback: (Bitmap?) -> Unit) {
        val view = activity.window?.decorView
        val bitmap = if (view == null || view.width <= 0 || view.height <= 0) null else
            Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        handler.post { callback(bitmap) }
    }
}
