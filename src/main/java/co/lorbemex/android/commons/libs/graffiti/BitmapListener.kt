package co.lorbemex.android.commons.libs.graffiti

import android.graphics.Bitmap

/**
 * Receives the outcome of a load started by get or into.
 */
interface BitmapListener {

    /**
     * Called with the loaded bitmap.
     */
    fun onReady(bitmap: Bitmap)

    /**
     * Called when the bitmap couldn't be loaded.
     */
    fun onFailed()
}
