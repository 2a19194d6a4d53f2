package co.lorbemex.android.ui.button

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import co.lorbemex.android.ui.R

/**
 * A button with its own colours for the normal, focused/pressed and disabled states, a border and
 * rounded corners.
 */
class FancyButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatButton(context, attrs) {

    private var backgroundColors = intArrayOf(Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT)
    private var textColors = intArrayOf(currentTextColor, currentTextColor, currentTextColor)
    private var borderColors = intArrayOf(Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT)
    private var borderWidth = 0
    private var radius = 0

    override fun setBackgroundColor(color: Int) = updateBackground { backgroundColors[NORMAL] = color }
    fun setFocusBackgroundColor(color: Int) = updateBackground { backgroundColors[FOCUS] = color }
    fun setDisabledBackgroundColor(color: Int) = updateBackground { backgroundColors[DISABLED] = color }
    fun setBorderColor(color: Int) = updateBackground { borderColors[NORMAL] = color }
    fun setFocusBorderColor(color: Int) = updateBackground { borderColors[FOCUS] = color }
    fun setDisabledBorderColor(color: Int) = updateBackground { borderColors[DISABLED] = color }
    fun setBorderWidth(width: Int) = updateBackground { borderWidth = width }
    fun setRadius(radius: Int) = updateBackground { this.radius = radius }

    override fun setTextColor(color: Int) = updateText { textColors[NORMAL] = color }
    fun setFocusTextColor(color: Int) = updateText { textColors[FOCUS] = color }
    fun setDisabledTextColor(color: Int) = updateText { textColors[DISABLED] = color }

    fun setTextSize(size: Int) {
        textSize = size.toFloat()
    }

    /**
     * While work runs, the button says so in place of its label.
     */
    fun setIndicatorVisible(visible: Boolean) {
        if (visible) text = context.getString(R.string.ujet_common_loading)
    }

    fun setCustomTypeFace(typeface: Typeface?) {
        this.typeface = typeface
    }

    fun setIconColor(color: Int, focusColor: Int) {
        val tint = stateList(intArrayOf(color, focusColor, color))
        compoundDrawablesRelative.filterNotNull().forEach {
            it.mutate().setTintList(tint)
            it.setTintMode(PorterDuff.Mode.SRC_IN)
        }
    }

    private fun updateText(change: () -> Unit) {
        if (textColors == null) return super.setTextColor(currentTextColor)
        change()
        super.setTextColor(stateList(textColors))
    }

    private fun updateBackground(change: () -> Unit) {
        if (backgroundColors == null) return
        change()
        background = StateListDrawable().apply {
            addState(intArrayOf(-android.R.attr.state_enabled), shape(DISABLED))
            addState(intArrayOf(android.R.attr.state_pressed), shape(FOCUS))
            addState(intArrayOf(android.R.attr.state_focused), shape(FOCUS))
            addState(intArrayOf(), shape(NORMAL))
        }
    }

    private fun shape(state: Int) = GradientDrawable().apply {
        setColor(backgroundColors[state])
        cornerRadius = radius.toFloat()
        setStroke(borderWidth, borderColors[state])
    }

    private fun stateList(colors: IntArray) = ColorStateList(
        arrayOf(
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf()
        ),
        intArrayOf(colors[DISABLED], colors[FOCUS], colors[NORMAL])
    )

    private companion object {
        const val NORMAL = 0
        const val FOCUS = 1
        const val DISABLED = 2
    }
}
