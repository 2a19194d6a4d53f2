package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.dalratix.docv.capturesdk.R

/** The guide-box overlay over the camera preview. */
class OverlayLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val overlayView by lazy(OverlayLayoutProvider(this))

    init {
        addView(getOverlayView(this))
    }

    fun show() {
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }

    companion object {
        fun getOverlayView(layout: OverlayLayout): View = layout.overlayView as View

        fun inflateOverlayView(layout: OverlayLayout): View =
            LayoutInflater.from(layout.context).inflate(R.layout.dalratix_doc_overlay_view, layout, false)
    }
}
