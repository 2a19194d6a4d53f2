package com.jaltevia.pinwheel_android

import android.content.Context
import android.widget.FrameLayout

/**
 * The view that shows the Pinwheel flow.
 */
open class PinwheelFrameLayout(context: Context) : FrameLayout(context) {
    /** Goes back one step in the flow. */
    open fun goBack() {}
}
