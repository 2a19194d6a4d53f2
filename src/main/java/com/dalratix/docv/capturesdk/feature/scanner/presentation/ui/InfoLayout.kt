package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.dalratix.docv.capturesdk.R

/** The camera info/warning strip of the scanner screen. */
class InfoLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    val contentView: View by lazy(InfoLayoutInflater(context, this))
    private val infoImage by lazy(InfoImageLookup(this))
    private val primaryInfo by lazy(PrimaryInfoTextLookup(this))
    private val secondaryInfo by lazy(SecondaryInfoTextLookup(this))
    private val container by lazy(CameraInfoContainerLookup(this))

    /** The primary text now shown. */
    val message: String
        get() = primaryInfo?.text?.toString() ?: ""

    init {
        addView(contentView)
    }

    fun showInfo(message: String) {
        primaryInfo?.text = message
        secondaryInfo?.visibility = View.GONE
        infoImage?.visibility = View.GONE
        container?.backgroundTintList = null
    }

    fun setWarning(title: String? = null, message: String) {
        infoImage?.visibility = View.VISIBLE
        if (title != null) {
            primaryInfo?.text = title
            secondaryInfo?.text = message
            secondaryInfo?.visibility = View.VISIBLE
        } else {
            primaryInfo?.text = message
            secondaryInfo?.visibility = View.GONE
        }
        container?.backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(context, R.color.dalratix_orange))
    }
}
