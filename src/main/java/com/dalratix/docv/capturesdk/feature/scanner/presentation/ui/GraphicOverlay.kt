package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.dalratix.docv.capturesdk.R
import com.dalratix.docv.capturesdk.feature.scanner.data.Dimension

/** Draws the four detected document corners (x0,y0 .. x3,y3 in view pixels) as a filled outline. */
class GraphicOverlay @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    val strokePaint = Paint()
    val fillPaint = Paint()
    val path = Path()
    val coordinates: MutableList<Float> = mutableListOf()
    val strokeWidth: Float = 4 * resources.displayMetrics.density
    val strokeColor: Int = ContextCompat.getColor(context, R.color.dalratix_green)
    val fillColor: Int = ContextCompat.getColor(context, R.color.dalratix_translucent_green)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (coordinates.size < 8) return
        strokePaint.style = Paint.Style.STROKE
        path.reset()
        path.moveTo(coordinates[0], coordinates[1])
        for (i in 2 until 8 step 2) path.lineTo(coordinates[i], coordinates[i + 1])
        path.close()
        canvas.drawPath(path, fillPaint)
        canvas.drawPath(path, strokePaint)
    }

    fun clear() {
        coordinates.clear()
        path.reset()
        invalidate()
    }

    /** Draws [corners], given in [dimension] (bitmap) coordinates, then calls [onDone] after 500 ms. */
    fun drawCorners(corners: List<Float>, dimension: Dimension, onDone: () -> Unit) {
        coordinates.clear()
        corners.forEachIndexed { i, value ->
            coordinates.add(if (i % 2 == 0) (value * width / dimension.width).toFloat() else (value * height / dimension.height).toFloat())
        }
        strokePaint.reset()
        fillPaint.reset()
        fillPaint.style = Paint.Style.FILL
        strokePaint.strokeWidth = strokeWidth
        strokePaint.color = strokeColor
        fillPaint.color = fillColor
        invalidate()
        postDelayed({ onDone() }, 500)
    }
}
