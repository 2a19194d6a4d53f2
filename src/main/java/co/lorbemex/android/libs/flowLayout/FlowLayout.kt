/*
 * Lays out children left to right and starts a new row whenever the next child would pass the
 * inner width, then aligns each row by the container's gravity and each child inside its row by
 * its own layout gravity. onMeasure walks the children once and sizes the container from the
 * summed row heights and the widest row. onLayout re-runs the same wrap rule, records each row's
 * views, height and left edge in three parallel lists, and then places the children from those
 * lists. Both passes cast every child's params to the nested LayoutParams, which checkLayoutParams
 * and the generate methods make possible.
 */
package co.lorbemex.android.libs.flowLayout

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import co.lorbemex.android.ui.R

/**
 * A [ViewGroup] that places its children side by side and wraps them into a new row
 * when the current row is full.
 */
class FlowLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ViewGroup(context, attrs, defStyle) {

    /**
     * Parallel per-row lists that are rebuilt on every onLayout. Index i holds row i's views, its
     * height including margins, and its starting x after the horizontal gravity offset.
     */
    private val rows = ArrayList<MutableList<View>>()
    private val rowHeights = ArrayList<Int>()
    private val rowLefts = ArrayList<Int>()

    /**
     * Container gravity. The setter adds START when no horizontal bits are set and TOP when no
     * vertical bits are set, and requests a new layout only when the incoming value differs from
     * the stored one.
     */
    var gravity: Int = Gravity.TOP or Gravity.START
        set(gravityValue) {
            var value = gravityValue
            if (field != value) {
                if (value and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK == 0) {
                    value = value or Gravity.START
                }

                if (value and Gravity.VERTICAL_GRAVITY_MASK == 0) {
                    value = value or Gravity.TOP
                }

                field = value
                requestLayout()
            }
        }

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout, defStyle, 0)
        try {
            // -1 marks an absent attribute. Only positive values reach the setter, so otherwise
            // the default TOP|START stays in place.
            val gravityAttr = array.getInt(R.styleable.FlowLayout_android_gravity, -1)
            if (gravityAttr > 0) {
                gravity = gravityAttr
            }
        } finally {
            // The typed array is recycled in finally, so it is released even if reading the
            // attribute throws.
            array.recycle()
        }
    }

    override fun generateLayoutParams(attrs: AttributeSet): ViewGroup.LayoutParams {
        return LayoutParams(context, attrs)
    }

    override fun generateLayoutParams(p: ViewGroup.LayoutParams): ViewGroup.LayoutParams {
        return LayoutParams(p)
    }

    /**
     * Rejecting any other params type makes ViewGroup convert them through
     * generateLayoutParams(p), which keeps the width and height and sets gravity to -1. This is
     * what lets the casts in onMeasure and onLayout succeed.
     */
    override fun checkLayoutParams(p: ViewGroup.LayoutParams): Boolean {
        return super.checkLayoutParams(p) && p is LayoutParams
    }

    override fun generateDefaultLayoutParams(): ViewGroup.LayoutParams {
        // Children added without params fill both the width and the height.
        return LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
    }

    class LayoutParams : ViewGroup.MarginLayoutParams {
        /**
         * Vertical alignment of the child inside its row. -1 means none; Gravity.isVertical
         * rejects it, so such a child sits at the top of its row.
         */
        val gravity: Int

        constructor(width: Int, height: Int) : super(width, height) {
            gravity = -1
        }

        constructor(c: Context, attrs: AttributeSet?) : super(c, attrs) {
            val array = c.obtainStyledAttributes(attrs, R.styleable.FlowLayout_Layout)
            try {
                gravity = array.getInt(R.styleable.FlowLayout_Layout_android_layout_gravity,
                        -1)
            } finally {
                array.recycle()
            }
        }

        constructor(source: ViewGroup.LayoutParams) : super(source) {
            gravity = -1
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The available row width excludes horizontal padding, while the height keeps the full
        // spec size with padding included.
        val selfMaxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        val selfMaxHeight = MeasureSpec.getSize(heightMeasureSpec)
        val selfWidthMode = MeasureSpec.getMode(widthMeasureSpec)
        val selfHeightMode = MeasureSpec.getMode(heightMeasureSpec)

        /* Measure self width and height. */
        var contentHeight = paddingTop + paddingBottom
        var contentWidth = 0

        var rowWidth = 0
        var rowHeight = 0

        val childCount = childCount

        // rowWidth and rowHeight describe the row being built. A row is folded into contentWidth
        // and contentHeight either when a child overflows it or at the last child.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val isLast = i == childCount - 1
            if (child.visibility == View.GONE) {
                // A trailing GONE child still has to flush the open row, because continue skips
                // the flush at the bottom of the loop.
                if (isLast) {
                    contentWidth = Math.max(contentWidth, rowWidth) // last line

                    contentHeight += rowHeight // last line
                }
                continue
            }

            val rowWidthBase = rowWidth
            // The size this call produces is replaced by the child.measure call below, which uses
            // specs built from the child's own params.
            measureChildWithMargins(child, widthMeasureSpec, rowWidth,
                    heightMeasureSpec, contentHeight)
            val childLayoutParams = child.layoutParams as LayoutParams
            var childWidth = childLayoutParams.width
            val childWidthMode: Int
            // MATCH_PARENT gets the inner width minus margins as an exact size, and WRAP_CONTENT
            // gets it as a cap. Any other negative value is capped by the inner width without
            // subtracting margins, and a fixed size is passed exactly.
            if (childWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
                childWidthMode = MeasureSpec.EXACTLY
                childWidth = selfMaxWidth - (childLayoutParams.leftMargin + childLayoutParams.rightMargin)
            } else if (childWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
                childWidthMode = MeasureSpec.AT_MOST
                childWidth = selfMaxWidth - (childLayoutParams.leftMargin + childLayoutParams.rightMargin)
            } else {
                if (childWidth < 0) {
                    childWidthMode = MeasureSpec.AT_MOST
                    childWidth = selfMaxWidth
                } else {
                    childWidthMode = MeasureSpec.EXACTLY
                }
            }

            val childHeight: Int
            val childHeightMode: Int
            if (childLayoutParams.height >= 0) {
                childHeight = childLayoutParams.height
                childHeightMode = MeasureSpec.EXACTLY
            } else {
                // Without a parent height limit the child chooses its own height. Otherwise it is
                // capped at the container's whole spec height.
                if (selfHeightMode == MeasureSpec.UNSPECIFIED) {
                    childHeight = 0
                    childHeightMode = MeasureSpec.UNSPECIFIED
                } else {
                    childHeight = selfMaxHeight
                    childHeightMode = MeasureSpec.AT_MOST
                }
            }
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, childWidthMode),
                    MeasureSpec.makeMeasureSpec(childHeight, childHeightMode))

            rowWidth += child.measuredWidth + childLayoutParams.leftMargin + childLayoutParams.rightMargin
            // Example: inner width 100 with children 60 and 50 wide. The second child makes
            // rowWidth 110, so the closed row adds 60 to contentWidth and the 50-wide child starts
            // a new row. A first child wider than 100 closes an empty row that adds 0 height.
            if (rowWidth > selfMaxWidth) {
                /* new line */
                contentWidth = Math.max(contentWidth, rowWidthBase)

                contentHeight += rowHeight

                rowHeight = child.measuredHeight + childLayoutParams.topMargin + childLayoutParams.bottomMargin

                rowWidth = child.measuredWidth + childLayoutParams.leftMargin + childLayoutParams.rightMargin
            } else {
                /* The row is as tall as its tallest item. */
                rowHeight = Math.max(rowHeight, child.measuredHeight + childLayoutParams.topMargin
                        + childLayoutParams.bottomMargin)
            }

            if (isLast) {
                contentWidth = Math.max(contentWidth, rowWidth) // last line

                contentHeight += rowHeight // last line
            }
        }

        /* Wrap content */
        contentWidth += paddingLeft + paddingRight

        // An EXACTLY spec is used as given. AT_MOST and UNSPECIFIED both report the computed
        // content size.
        val measuredWidth = if (selfWidthMode == MeasureSpec.EXACTLY) MeasureSpec.getSize(widthMeasureSpec) else contentWidth
        val measuredHeight: Int

        if (selfHeightMode == MeasureSpec.EXACTLY) {
            measuredHeight = selfMaxHeight
        } else {
            measuredHeight = contentHeight
        }
        setMeasuredDimension(measuredWidth, measuredHeight)
    }


    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The rows are rebuilt from scratch on every pass, so the lists never hold views from an
        // earlier layout.
        rows.clear()
        rowHeights.clear()
        rowLefts.clear()

        val width = width - paddingLeft - paddingRight
        val height = height

        var measuredHeight = paddingTop
        var rowViews: MutableList<View> = ArrayList()

        /* Get gravity of rows */
        // TODO: Support RTL
        /* Get horizontal gravity of rows */
        val ha = gravity and Gravity.HORIZONTAL_GRAVITY_MASK
        val horizontalGravity: Float
        // Only the low horizontal bits are kept, so START and LEFT both map to 0. The factor sets
        // what share of a row's spare width goes to its left.
        when (ha) {
            Gravity.CENTER_HORIZONTAL -> horizontalGravity = 0.5f
            Gravity.LEFT -> horizontalGravity = 0f
            Gravity.RIGHT -> horizontalGravity = 1f
            else -> horizontalGravity = 0f
        }

        val childCount = childCount
        var rowWidth = 0
        var rowHeight = 0

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val layoutParams = child.layoutParams as LayoutParams
            val horizontalMargin = layoutParams.leftMargin + layoutParams.rightMargin
            val verticalMargin = layoutParams.bottomMargin + layoutParams.topMargin
            val childWidth = child.measuredWidth + horizontalMargin
            val childHeight = child.measuredHeight + verticalMargin

            // Same wrap rule as in onMeasure. Example with centered gravity: width 200 and a
            // closed row 120 wide give an offset of (80 * 0.5) = 40, so the row starts at
            // paddingLeft + 40. A first visible child wider than width commits an empty,
            // zero-height row before itself.
            if (rowWidth + childWidth > width) {
                /* new line */
                val offset = ((width - rowWidth) * horizontalGravity).toInt()
                rowHeights.add(rowHeight)
                rows.add(rowViews)
                rowLefts.add(paddingLeft + offset)

                measuredHeight += rowHeight
                rowHeight = 0
                rowWidth = 0
                rowViews = ArrayList()
            }

            rowWidth += childWidth
            rowHeight = Math.max(rowHeight, childHeight)
            rowViews.add(child)
        }

        /* Last line */
        val offset = ((width - rowWidth) * horizontalGravity).toInt()
        // The row still open after the loop is committed here, so even a layout with no visible
        // children gets one empty row.
        rowHeights.add(rowHeight)
        rows.add(rowViews)
        rowLefts.add(paddingLeft + offset)

        measuredHeight += rowHeight


        val va = gravity and Gravity.VERTICAL_GRAVITY_MASK
        val verticalOffset: Int
        // measuredHeight includes paddingTop but not paddingBottom. Example: height 300 with
        // paddingTop 20 and rows totalling 180 gives 200, so CENTER_VERTICAL shifts every child
        // down by 50.
        when (va) {
            Gravity.CENTER_VERTICAL -> verticalOffset = (height - measuredHeight) / 2
            Gravity.BOTTOM -> verticalOffset = height - measuredHeight
            else -> verticalOffset = 0
        }

        val lineCount = rows.size

        /* Right and bottom pixels are exclusive.  l + (r-l) = l + w = r, for example. */
        var lastBottom = paddingTop
        for (i in 0 until lineCount) {
            rowHeight = rowHeights[i]
            rowViews = rows[i]
            var lastRight = rowLefts[i]
            val rowLength = rowViews.size
            for (j in 0 until rowLength) {
                val child = rowViews[j]

                if (child.visibility == View.GONE) {
                    continue
                }

                val childLayoutParams = child.layoutParams as LayoutParams

                /* Measure the child again. */
                if (childLayoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                    // Row height is final here, so a MATCH_PARENT-height child is measured again
                    // to exactly rowHeight minus its vertical margins. Its width spec is rebuilt
                    // from its params: MATCH_PARENT or a fixed size is exact, and anything else is
                    // capped at width minus margins.
                    val childWidth: Int
                    val childWidthMpec: Int
                    if (childLayoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                        childWidth = width - childLayoutParams.leftMargin - childLayoutParams.rightMargin
                        childWidthMpec = MeasureSpec.EXACTLY
                    } else {
                        if (childLayoutParams.width >= 0) {
                            childWidth = childLayoutParams.width
                            childWidthMpec = MeasureSpec.EXACTLY
                        } else {
                            childWidth = width - childLayoutParams.leftMargin - childLayoutParams.rightMargin
                            childWidthMpec = MeasureSpec.AT_MOST
                        }
                    }
                    val childHeight = rowHeight - childLayoutParams.topMargin - childLayoutParams.bottomMargin
                    child.measure(MeasureSpec.makeMeasureSpec(childWidth, childWidthMpec),
                            MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY))
                }

                /* Calculate the bottom and right
                 * Right and bottom pixels are exclusive.  l + w = r, for example.
                 */
                val childWidth = child.measuredWidth
                val childHeight = child.measuredHeight

                /* Get the offset for the child's vertical gravity */
                var childOffsetY = 0
                val childGravity = childLayoutParams.gravity
                // isVertical rejects -1 and values with no vertical bits. After that, only an
                // exact CENTER_VERTICAL, CENTER or BOTTOM moves the child, so combinations such as
                // BOTTOM|LEFT keep offset 0. Example: row 40, child 20, no margins, centered gives
                // an offset of 10.
                if (Gravity.isVertical(childGravity)) {
                    when (childGravity) {
                        Gravity.CENTER_VERTICAL, Gravity.CENTER -> childOffsetY = (rowHeight - childHeight - childLayoutParams.topMargin - childLayoutParams.bottomMargin) / 2
                        Gravity.BOTTOM -> childOffsetY = rowHeight - childHeight - childLayoutParams.topMargin - childLayoutParams.bottomMargin
                    }
                }

                // Right and bottom are the left and top plus the child's size. verticalOffset
                // shifts every row by the same amount.
                val l = lastRight + childLayoutParams.leftMargin
                val r = lastRight + childWidth + childLayoutParams.leftMargin
                val t = lastBottom + childLayoutParams.topMargin + childOffsetY + verticalOffset
                val b = lastBottom + childHeight + childLayoutParams.topMargin + childOffsetY + verticalOffset

                /* Position the child.  Right and bottom are exclusive.  */
                child.layout(l, t, r, b)

                // Advance past this child and both of its horizontal margins, so the next child's
                // left margin starts after them.
                lastRight += childWidth + childLayoutParams.leftMargin + childLayoutParams.rightMargin
            }
            // Rows stack by their recorded heights, which include the children's vertical margins.
            lastBottom += rowHeight
        }
    }
}
