package com.dalratix.docv.capturesdk.common.view

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/** The "powered by" strip: a text and a logo. */
class BrandLayout(context: Context) : LinearLayout(context) {
    private val brandText = TextView(context)
    private val brandLogo = ImageView(context)

    init {
        gravity = Gravity.CENTER
        addView(brandText)
        addView(brandLogo)
    }

    fun setBrand(brand: String, @DrawableRes logo: Int, @ColorRes color: Int) {
        brandText.text = brand
        brandText.setTextColor(ContextCompat.getColor(context, color))
        brandLogo.setImageResource(logo)
    }
}
