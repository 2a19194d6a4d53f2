package co.lorbemex.android.extensions

import android.content.Context
import co.lorbemex.android.app.common.DialogBuilder

/**
 * Keeps the dialog within the screen of the given context: its height is capped at the display
 * height unless a cap is set.
 */
fun DialogBuilder.configure(context: Context?): DialogBuilder {
    if (context != null && maxHeight <= 0) {
        maxHeight = context.resources.displayMetrics.heightPixels
    }
    return this
}

fun DialogBuilder.withContext(context: Context?): DialogBuilder = configure(context)
