package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.DrawableRes

/** The help overlay shown over the camera when a scan starts. */
class ScannerHelpGraphic @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    val contentView: View by lazy(HelpOverlayInflater(this))
    private val titleText by lazy(HelpTitleTextProvider(this))
    private val messageText by lazy(HelpMessageTextProvider(this))
    private val graphicView by lazy(HelpGraphicViewLookup(this))

    init {
        addView(contentView)
    }

    /** Shows the overlay; image 0 shows no graphic. */
    fun show(title: String, message: String, @DrawableRes image: Int) {
        titleText.text = title
        messageText.text = message
        graphicView?.run {
            if (image == 0) {
                visibility = View.GONE
            } else {
                setImageResource(image)
                visibility = View.VISIBLE
            }
        }
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }

    fun isOverlayShown(): Boolean = visibility == View.VISIBLE

    companion object {
        fun getHelpView(graphic: ScannerHelpGraphic): View = graphic.contentView
    }
}
