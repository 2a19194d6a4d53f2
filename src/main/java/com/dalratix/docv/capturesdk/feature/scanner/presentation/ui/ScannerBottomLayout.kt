package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.dalratix.docv.capturesdk.R

/** The bottom bar of the scanner screen: help button, manual capture button and status icon. */
class ScannerBottomLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    val bottomView: View by lazy(BottomLayoutInflater(context, this))
    val helpButton by lazy(HelpButtonProvider(this))
    val manualButton by lazy(ManualButtonProvider(this))
    private val statusIcon: ImageView by lazy { bottomView.findViewById<ImageView>(R.id.img_status_status) }

    init {
        addView(bottomView)
    }

    /** The automatic scan timed out: the manual capture button is offered. */
    fun showTimeout(millis: Long) {
        manualButton.visibility = View.VISIBLE
    }

    fun showIcon(backgroundColor: String, color: String, @DrawableRes icon: Int) {
        manualButton.visibility = View.GONE
        statusIcon.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.parseColor(backgroundColor))
        }
        statusIcon.setImageResource(icon)
        statusIcon.setColorFilter(Color.parseColor(color))
        statusIcon.visibility = View.VISIBLE
    }

    companion object {
        fun getBottomView(layout: ScannerBottomLayout): View = layout.bottomView
    }
}
