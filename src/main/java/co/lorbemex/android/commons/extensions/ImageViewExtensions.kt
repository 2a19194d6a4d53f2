/*
 * Loads images into an ImageView through Graffiti, and each function chooses differently what
 * happens without a path: a tinted fallback resource, a given visibility, or an error callback.
 * Only loadRemoteImage builds the drawable itself, rounding the bitmap's corners.
 */
package co.lorbemex.android.commons.extensions

import android.graphics.Bitmap
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.ImageView

import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import co.lorbemex.android.commons.libs.graffiti.BitmapListener
import co.lorbemex.android.commons.libs.graffiti.Graffiti

fun ImageView.loadOrSetDefault(
    path: String?,
    fallback: Int,
    fallbackTint: Int,
    radius: Int = 0
) {
    visibility = VISIBLE
    // A null or empty path shows the fallback resource tinted with SRC_IN, so its colors are
    // replaced by fallbackTint.
    if (path.isNullOrEmpty()) {
        setImageResource(fallback)
        colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
            fallbackTint,
            BlendModeCompat.SRC_IN
        )
        return
    }

    // Clears the tint so that a filter left by an earlier fallback call does not color the loaded
    // image.
    colorFilter = null
    with(context) {
        Graffiti.with(this)
            .from(path)
            .radius(radius)
            .into(this@loadOrSetDefault)
    }
}

fun ImageView.loadOrSetInvisible(path: String?, radius: Int = 0) =
    loadOrSetVisibility(path, INVISIBLE, radius)

fun ImageView.loadOrSetVisibility(path: String?, visibility: Int, radius: Int = 0) {
    // Only null skips loading; an empty string still goes to Graffiti, and visibility is never set
    // back to visible here.
    if (path == null) {
        this.visibility = visibility
        return
    }

    with(context) {
        Graffiti.with(this)
            .from(path)
            .radius(radius)
            .into(this@loadOrSetVisibility)
    }
}

fun ImageView.loadRemoteImage(
    path: String?,
    radius: Float = 0f,
    onSuccess: ((Bitmap) -> Unit) = {},
    onError: (() -> Unit) = {}
) {
    if (path == null) {
        onError()
        return
    }

    with(context) {
        Graffiti.with(this)
            .from(path)
            .get(object : BitmapListener {
                override fun onReady(bitmap: Bitmap) {
                    val drawable = RoundedBitmapDrawableFactory.create(resources, bitmap)
                    drawable.cornerRadius = radius
                    drawable.setAntiAlias(true)
                    drawable.setFilterBitmap(true)
                    // The view shows the rounded drawable, while onSuccess receives the unrounded
                    // bitmap.
                    this@loadRemoteImage.setImageDrawable(drawable)
                    onSuccess(bitmap)
                }

                override fun onFailed() = onError()
            })
    }
}
