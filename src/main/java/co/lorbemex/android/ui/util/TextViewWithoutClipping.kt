/*
 * Draws text through an offscreen bitmap whose canvas ignores four-float clipRect calls, so
 * clipping requested by the superclass does not cut the text off. onSizeChanged allocates that
 * bitmap for each new positive size. onDraw lets AppCompatTextView paint into the bitmap and then
 * copies it onto the real canvas. While no bitmap exists, drawing goes straight to the given
 * canvas.
 */
package co.lorbemex.android.ui.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.fullstory.FS

// For some reason on some device AppCompatTextView performs a canvas.clipRect that clips at an
// extended bounds so such situation create a local canvas that is not clippable
class TextViewWithoutClipping(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(
    context,
    attrs
) {
    override fun onDraw(canvas: Canvas) {
        val rttCanvas = rttCanvas
        if (rttCanvas != null) {
            // The bitmap is reused across frames, so it is cleared first; otherwise earlier text
            // would stay visible under the new text.
            rttCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            super.onDraw(rttCanvas)
            canvas.drawBitmap(rttCanvas.bitmap, 0f, 0f, null)
        } else {
            super.onDraw(canvas)
        }
    }

    /**
     * Null until the first positive size, and reset to null when allocation fails.
     */
    private var rttCanvas: NonClippableCanvas? = null

    override fun onSizeChanged(width: Int, height: Int, oldwidth: Int, oldheight: Int) {
        if (width != oldwidth || height != oldheight) {
            if (width > 0 && height > 0) {
                // The previous bitmap is released before a new one replaces it.
                rttCanvas?.bitmap?.let { FS.bitmap_recycle(it) }
                try {
                    val rttBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    rttBitmap?.apply {
                        rttCanvas = NonClippableCanvas(this)
                    }
                } catch (ignored: Throwable) {
                    // OutOfMemoryError probably
                    rttCanvas?.bitmap?.let { FS.bitmap_recycle(it) }
                    rttCanvas = null
                }
            }
        }
        super.onSizeChanged(width, height, oldwidth, oldheight)
    }

    private class NonClippableCanvas(val bitmap: Bitmap) : Canvas(bitmap) {
        /**
         * Only this four-float overload is skipped; other clipRect overloads keep normal Canvas
         * behaviour.
         */
        override fun clipRect(left: Float, top: Float, right: Float, bottom: Float) = true
    }
}
