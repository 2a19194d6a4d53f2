package co.lorbemex.android.commons.libs.graffiti.misc

import android.widget.ImageView
import co.lorbemex.android.commons.libs.graffiti.BitmapListener

/**
 * Options chain because each setter returns a GraffitiChaining. Only `get` or `into` starts the
 * load, and neither returns anything to chain further. `get` is an operator, so `chain[listener]`
 * works. `into` is infix, so `chain into imageView` works. `listener` accepts null but `get`
 * requires a listener.
 */
interface GraffitiChaining {
    /**
     * Resizes the resulting bitmap to `width` and `height`.
     *
     * @param width  Target width of the resulting bitmap.
     * @param height Target height of the resulting bitmap.
     * @return `GraffitiChaining`.
     */
    fun resize(width: Int, height: Int): GraffitiChaining

    /**
     * Applies `radius` for rounding bitmap.
     *
     * @param radius Radius to be used for rounding bitmap.
     * @return `GraffitiChaining`.
     */
    fun radius(radius: Int): GraffitiChaining

    /**
     * Sets whether the disk cache should be used or not.
     *
     * @param use **true** for enable, or **false** for disable.
     * @return `GraffitiChaining`.
     */
    fun diskCache(use: Boolean): GraffitiChaining

    /**
     * Sets whether the memory cache should be used or not.
     *
     * @param use **true** for enable, or **false** for disable.
     * @return `GraffitiChaining`.
     */
    fun memCache(use: Boolean): GraffitiChaining

    /**
     * Sets the image to display in case of loading failure.
     *
     * @param resId Resource id of the drawable to be used as a fallback.
     * @return `GraffitiChaining`.
     */
    fun fallback(resId: Int): GraffitiChaining

    /**
     * Register `BitmapListener` for listen bitmap loading.
     *
     * @param listener Implementation of `BitmapListener` interface.
     * @return `GraffitiChaining`.
     */
    fun listener(listener: BitmapListener?): GraffitiChaining

    /**
     * Loads image and delivers it to the listener.
     *
     * @param listener Implementation of `BitmapListener` interface.
     */
    operator fun get(listener: BitmapListener)

    /**
     * Loads image into the image view.
     *
     * @param imageView The image view to show image after loaded a bitmap.
     */
    infix fun into(imageView: ImageView)
}
