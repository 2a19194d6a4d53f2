package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.dalratix.docv.capturesdk.feature.scanner.data.Dimension

/** The guiding box: a rounded rectangle stroked in its tint colour. */
class GuidingBoxView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    var isActive: Boolean = true

    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3 * density
        color = Color.WHITE
    }

    val viewDimension: Dimension
        get() = Dimension(width.toDouble(), height.toDouble())

    fun setGuidingBoxTintColor(@ColorRes color: Int) {
        paint.color = ContextCompat.getColor(context, color)
        invalidate()
    }

    /** Back to upright. */
    fun resetFlip() {
        rotation = 0f
    }

    /** Turns the box 90°, for a document held the other way. */
    fun flip() {
        rotation = 90f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val inset = paint.strokeWidth / 2
        val radius = 12 * density
        canvas.drawRoundRect(inset, inset, width - inset, height - inset, radius, radius, paint)
    }
}
