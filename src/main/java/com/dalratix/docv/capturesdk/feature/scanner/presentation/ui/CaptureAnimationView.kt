package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

/** A white flash over the camera when a picture is taken. */
class CaptureAnimationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    init {
        setBackgroundColor(Color.WHITE)
    }

    fun startCaptureAnimation() {
        animate().cancel()
        alpha = 1f
        visibility = View.VISIBLE
        animate().alpha(0f).setDuration(300L).withEndAction { visibility = View.GONE }
    }
}
