package com.jaltevia.pinwheel_android.bridge

import androidx.activity.OnBackPressedCallback
import com.jaltevia.pinwheel_android.PinwheelFrameLayout

/** Back goes back in the flow's page. */
internal class PinwheelBackPressedCallback(private val view: PinwheelFrameLayout) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() = view.goBack()
}
