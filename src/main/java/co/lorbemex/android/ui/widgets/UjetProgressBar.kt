package co.lorbemex.android.ui.widgets

import android.content.Context
import android.graphics.ColorFilter
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * The library's indeterminate spinner, tinted through a colour filter.
 */
class UjetProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs) {

    init {
        isIndeterminate = true
    }

    fun setColorFilter(colorFilter: ColorFilter?) {
        indeterminateDrawable?.colorFilter = colorFilter
    }
}
