package cx.ujet.android.markdown.span

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan

/**
 * Draws [bullet] ("•", "1." ...) before the first line of a list item, indented by its [level].
 * Centered text gets no margin; the bullet is drawn just left of the centered line.
 */
class IndentedBulletSpan(
    private val level: Int,
    private val bullet: String,
    private val centered: Boolean
) : LeadingMarginSpan {

    override fun getLeadingMargin(first: Boolean): Int = if (centered) 0 else (level + 1) * INDENT

    override fun drawLeadingMargin(
        canvas: Canvas, paint: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout?
    ) {
        if (!first || (text is Spanned && text.getSpanStart(this) != start)) return
        val bulletWidth = paint.measureText("$bullet ")
        val left = if (centered && layout != null) {
            layout.getLineLeft(layout.getLineForOffset(start)) - bulletWidth
        } else {
            x + dir * (level * INDENT + (INDENT - bulletWidth) / 2)
        }
        canvas.drawText(bullet, left, baseline.toFloat(), paint)
    }

    private companion object {
        const val INDENT = 40
    }
}
