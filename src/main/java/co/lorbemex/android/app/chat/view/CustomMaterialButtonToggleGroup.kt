/*
 * Rounds every visible button in a toggle group to one corner radius taken from the global
 * configuration's system-message button style. The work runs inside onMeasure after the parent's
 * measure, so it repeats each time the group is measured. With no configured radius the group
 * keeps its own shapes.
 */
package co.lorbemex.android.app.chat.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import co.lorbemex.android.internal.Configuration
import co.lorbemex.android.ui.util.DesignUtil
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup

/**
 * Custom [MaterialButtonToggleGroup] that configure the corners of a button in a toggleGroup
 */
class CustomMaterialButtonToggleGroup : MaterialButtonToggleGroup {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    @SuppressLint("RestrictedApi")
    final override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent measure runs first, so the corner pass afterwards replaces the shapes the
        // parent group assigns its children while measuring.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val style = Configuration.getInstance().ujetStylesOptions
        val systemMessageButtonStyle = style?.chatStyles?.systemMessageStyle?.buttonStyle
        val context = context
        // The radius is in dp and is converted to pixels for the current display.
        systemMessageButtonStyle?.cornerRadius?.let { radius ->
            val cornerRadius = DesignUtil.dpToPx(context, radius.toFloat())

            (0 until childCount).forEach {
                // The cast expects every child to be a MaterialButton.
                val button = getChildAt(it) as MaterialButton
                if (button.visibility != View.GONE) {
                    val shapeAppearanceModelBuilder = button.shapeAppearanceModel.toBuilder()
                    // All four corners get the same size, so the inner edges between adjacent
                    // buttons are rounded too, not only the group's outer ends.
                    val shapeAppearanceModel = shapeAppearanceModelBuilder
                        .setTopLeftCornerSize(cornerRadius)
                        .setTopRightCornerSize(cornerRadius)
                        .setBottomRightCornerSize(cornerRadius)
                        .setBottomLeftCornerSize(cornerRadius)
                        .build()
                    button.shapeAppearanceModel = shapeAppearanceModel
                }
            }
        }
    }
}
