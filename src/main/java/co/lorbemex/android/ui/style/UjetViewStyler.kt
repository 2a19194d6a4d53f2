/*
 * Applies colors, typefaces, borders, radii and padding from a UjetStyle to Android views,
 * buttons, pickers and backgrounds by writing each view's properties directly. Nothing is cached
 * between calls, so calling a method again after the style changes applies the new values. The
 * FancyButton stylers pass one base color through getFocusColor and getDisabledColor to get the
 * focused and disabled shades. The MaterialButton and ImageView stylers build ColorStateLists from
 * parallel state and color arrays, where the first state row that matches wins.
 * styleFragmentBackground loads a drawable resource, recolors its layers through setColor and then
 * puts back the view's padding.
 */
package co.lorbemex.android.ui.style

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.graphics.ColorUtils

import co.lorbemex.android.ui.R
import co.lorbemex.android.ui.button.FancyButton
import co.lorbemex.android.ui.picker.Picker

import com.google.android.material.button.MaterialButton

object UjetViewStyler {

    /**
     * Primary color background with white text; styleButton derives the other shades, e.g. base
     * 0xFF3366CC gives focus 0xFF1A4DB3 and disabled 0x7F3366CC.
     */
    @JvmStatic
    fun stylePrimaryButton(ujetStyle: UjetStyle, button: FancyButton) {
        styleButton(ujetStyle, button, ujetStyle.colorPrimary, ujetStyle.getColor(R.color.ujet_white))
    }

    @JvmStatic
    fun styleSecondaryText(ujetStyle: UjetStyle, textView: TextView) {
        textView.setTextColor(ujetStyle.textSecondaryColor)
    }

    fun styleSecondaryText(ujetStyle: UjetStyle, textView: TextView, color: Int) {
        val textToApply = if (ujetStyle.isDarkModeEnabled) ujetStyle.textSecondaryColor else color
        textView.setTextColor(textToApply)
    }

    fun stylePrimaryButton(ujetStyle: UjetStyle, button: MaterialButton) {
        button.typeface = ujetStyle.typeFace

        button.strokeColor = ColorStateList.valueOf(ujetStyle.colorPrimary)

        // Row order matters: the empty row matches every state, so if it came first the pressed
        // colors would never show. Pressed gives white text on the primary color; otherwise
        // primary text on the inline button background.
        val states = arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf())

        val textColors = intArrayOf(
            ujetStyle.getColor(R.color.ujet_white),
            ujetStyle.textPrimaryColor
        )
        button.setTextColor(ColorStateList(states, textColors))

        val backgrounds = intArrayOf(
            ujetStyle.colorPrimary,
            ujetStyle.chatVirtualAgentInlineButtonBackgroundColor
        )
        button.backgroundTintList =
            ColorStateList(states, backgrounds)

        button.rippleColor = ColorStateList.valueOf(ujetStyle.colorPrimary)
    }

    /**
     * Passing the current typeface's style keeps bold or italic when the font is swapped; with no
     * typeface yet, the new one is set as it is.
     */
    @JvmStatic
    fun overrideTypeface(ujetStyle: UjetStyle, textView: TextView) {
        if (textView.typeface != null) {
            textView.setTypeface(ujetStyle.typeFace, textView.typeface.style)
        } else {
            textView.setTypeface(ujetStyle.typeFace)
        }
    }

    /**
     * Recolors only shape, gradient and color drawables in place; any other drawable type,
     * including a nested LayerDrawable, is left unchanged without error.
     */
    private fun setColor(drawableChild: Drawable, @ColorInt color: Int) {
        when (drawableChild) {
            is ShapeDrawable -> drawableChild.paint.color = color
            is GradientDrawable -> drawableChild.setColor(color)
            is ColorDrawable -> drawableChild.color = color
            else -> {
                /* no-op */
            }
        }
    }

    /**
     * Sets base, focus and disabled colors for both background and text, removes the border and
     * truncates the radius, e.g. 12.7 becomes 12.
     */
    private fun styleButton(ujetStyle: UjetStyle, button: FancyButton, @ColorInt backgroundColor: Int, @ColorInt textColor: Int) {
        button.setBackgroundColor(backgroundColor)
        button.setFocusBackgroundColor(getFocusColor(backgroundColor))
        button.setDisabledBackgroundColor(getDisabledColor(backgroundColor))
        button.setTextColor(textColor)
        button.setFocusTextColor(getFocusColor(textColor))
        button.setDisabledTextColor(getDisabledColor(textColor))
        button.setBorderWidth(0)
        button.setRadius(ujetStyle.buttonRadius.toInt())
        button.setCustomTypeFace(ujetStyle.typeFace)
    }

    @JvmStatic
    fun styleButtonIconColor(ujetStyle: UjetStyle, button: FancyButton) {
        // The icon uses the primary color normally and the darkened primary shade (25 less per
        // channel) when focused.
        button.setIconColor(ujetStyle.colorPrimary, getFocusColor(ujetStyle.colorPrimary))
    }

    @JvmStatic
    fun styleDialogBackground(ujetStyle: UjetStyle, view: View) {
        view.setBackgroundColor(ujetStyle.dialogBackgroundColor)
    }

    /**
     * The background stays the same when focused, and this method sets no disabled background, so
     * only the text color signals focus or disabled state.
     */
    @JvmStatic
    fun styleFlatButton(ujetStyle: UjetStyle, button: FancyButton) {
        button.setBackgroundColor(ujetStyle.primaryBackgroundColor)
        button.setFocusBackgroundColor(ujetStyle.primaryBackgroundColor)
        button.setTextColor(ujetStyle.colorPrimary)
        button.setFocusTextColor(getFocusColor(ujetStyle.colorPrimary))
        button.setDisabledTextColor(getDisabledColor(ujetStyle.colorPrimary))
        button.setBorderWidth(0)
        button.setRadius(ujetStyle.buttonRadius.toInt())
    }

    @JvmStatic
    fun styleFragmentBackground(ujetStyle: UjetStyle, view: View) {
        // Leaves the view untouched if the resource cannot be loaded.
        val fragmentBackground = ContextCompat.getDrawable(view.context, R.drawable.ujet_fragment_background)
            ?: return

        // With two or more layers, layer 0 gets the overlay color and layer 1 the picker
        // background, and any further layers keep their own colors. A LayerDrawable with zero
        // layers reaches the last branch, where setColor does nothing to it.
        if (fragmentBackground is LayerDrawable && fragmentBackground.numberOfLayers > 1) {
            val firstLayerDrawable = fragmentBackground.getDrawable(0)
            val secondLayerDrawable = fragmentBackground.getDrawable(1)
            setColor(firstLayerDrawable, ujetStyle.primaryBackgroundOverlayColor)
            setColor(secondLayerDrawable, ujetStyle.pickerBackgroundColor)
        } else if (fragmentBackground is LayerDrawable && fragmentBackground.numberOfLayers > 0) {
            val firstLayerDrawable = fragmentBackground.getDrawable(0)
            setColor(firstLayerDrawable, ujetStyle.primaryBackgroundOverlayColor)
        } else {
            setColor(fragmentBackground, ujetStyle.primaryBackgroundOverlayColor)
        }
        // Setting a background resets the padding, so keep the current one
        val left = view.paddingLeft
        val right = view.paddingRight
        val bottom = view.paddingBottom
        val top = view.paddingTop
        view.background = fragmentBackground
        // The saved values are passed back in setPadding's left, top, right, bottom order.
        view.setPadding(left, top, right, bottom)
    }

    /**
     * Outlined style: focus swaps text and background colors, and a 2dp border in the primary
     * color stays visible in every state except disabled, where it is half transparent.
     */
    @JvmStatic
    fun styleInvertedButton(ujetStyle: UjetStyle, button: FancyButton) {
        button.setBackgroundColor(ujetStyle.primaryBackgroundColor)
        button.setFocusBackgroundColor(ujetStyle.colorPrimary)
        button.setTextColor(ujetStyle.colorPrimary)
        button.setFocusTextColor(ujetStyle.primaryBackgroundColor)
        button.setDisabledTextColor(getDisabledColor(ujetStyle.colorPrimary))
        button.setRadius(ujetStyle.buttonRadius.toInt())
        button.setBorderWidth(ujetStyle.dpToPx(2f).toInt())
        button.setBorderColor(ujetStyle.colorPrimary)
        button.setFocusBorderColor(ujetStyle.colorPrimary)
        button.setDisabledBorderColor(getDisabledColor(ujetStyle.colorPrimary))
    }

    @JvmStatic
    fun stylePickerView(ujetStyle: UjetStyle, pickerView: Picker) {
        pickerView.setColorTextCenter(ujetStyle.pickerTextCenterColor)
        pickerView.setColorTextNoCenter(ujetStyle.pickerTextNoCenterColor)
        pickerView.setSeparatorColor(ujetStyle.pickerSeparatorColor)
        pickerView.setTypeFace(ujetStyle.typeFace)
    }

    /**
     * Text size and radius both start from 16 and go through the style's conversion helpers; the
     * white text color is also derived for focus and disabled states.
     */
    @JvmStatic
    fun stylePrimaryContentCardButton(ujetStyle: UjetStyle, button: FancyButton) {
        button.setBackgroundColor(ujetStyle.colorPrimary)
        button.setFocusBackgroundColor(getFocusColor(ujetStyle.colorPrimary))
        button.setDisabledBackgroundColor(getDisabledColor(ujetStyle.colorPrimary))
        button.setTextColor(ujetStyle.getColor(R.color.ujet_white))
        button.setFocusTextColor(getFocusColor(ujetStyle.getColor(R.color.ujet_white)))
        button.setDisabledTextColor(getDisabledColor(ujetStyle.getColor(R.color.ujet_white)))
        button.setTextSize(ujetStyle.pxToSp(16f))
        button.setCustomTypeFace(ujetStyle.typeFace)
        button.setRadius(ujetStyle.dpToPx(16).toInt())
    }

    @JvmStatic
    fun stylePrimaryText(ujetStyle: UjetStyle, textView: TextView) {
        textView.setTextColor(ujetStyle.textPrimaryColor)
    }

    /**
     * The disabled background comes straight from the style instead of being derived from the
     * base, while the text and border shades are derived from the primary color.
     */
    @JvmStatic
    fun styleSecondaryContentCardButton(ujetStyle: UjetStyle, button: FancyButton) {
        button.setBackgroundColor(ujetStyle.contentCardButtonSecondaryBackgroundColor)
        button.setFocusBackgroundColor(getFocusColor(ujetStyle.contentCardButtonSecondaryBackgroundColor))
        button.setDisabledBackgroundColor(ujetStyle.contentCardButtonDisableSecondaryBackgroundColor)
        button.setTextColor(ujetStyle.colorPrimary)
        button.setFocusTextColor(getFocusColor(ujetStyle.colorPrimary))
        button.setDisabledTextColor(getDisabledColor(ujetStyle.colorPrimary))
        button.setBorderWidth(ujetStyle.dpToPx(2).toInt())
        button.setBorderColor(ujetStyle.colorPrimary)
        button.setFocusBorderColor(getFocusColor(ujetStyle.colorPrimary))
        button.setDisabledBorderColor(getDisabledColor(ujetStyle.colorPrimary))
        button.setTextSize(ujetStyle.pxToSp(16f))
        button.setCustomTypeFace(ujetStyle.typeFace)
        button.setRadius(ujetStyle.dpToPx(16).toInt())
    }

    @JvmStatic
    fun styleSecondaryEditText(ujetStyle: UjetStyle, editText: EditText) {
        editText.setTextColor(ujetStyle.textSecondaryColor)
        editText.setHintTextColor(ujetStyle.pickerTextNoCenterColor)
        editText.backgroundTintList = ColorStateList.valueOf(ujetStyle.colorPrimary)
    }

    /**
     * SRC_IN keeps the drawable's shape but paints every visible pixel the filter color, so a
     * fully transparent color hides the background and white fills it. The view must already have
     * a background, or this call throws.
     */
    fun applyAvatarBackgroundColor(ujetStyle: UjetStyle, view: View) {
        val color = if (ujetStyle.isRemoveAgentIconBorderEnabled) Color.argb(0, 0, 0, 0) else Color.WHITE
        view.background.setColorFilter(
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_IN)
        )
    }

    /**
     * Same filter as applyAvatarBackgroundColor, but the caller's color is used unless borders are
     * turned off, in which case the border becomes fully transparent.
     */
    fun applyAvatarBorderColor(ujetStyle: UjetStyle, color: Int, view: View) {
        val borderColor = if (ujetStyle.isRemoveAgentIconBorderEnabled) Color.argb(0, 0, 0, 0) else color
        view.background.setColorFilter(
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(borderColor, BlendModeCompat.SRC_IN)
        )
    }

    /**
     * Keeps RGB and halves alpha with integer division: 0xFF becomes 0x7F (127), 0x80 becomes
     * 0x40, and an alpha of 1 becomes 0.
     */
    fun getDisabledColor(@ColorInt color: Int): Int {
        val alpha = Color.alpha(color)
        return ColorUtils.setAlphaComponent(color, alpha / 2)
    }

    /**
     * Black at any alpha cannot get darker, so its alpha is halved instead, e.g. 0xFF000000 gives
     * 0x7F000000 (127.5 truncated). Any other color keeps its alpha and loses 25 per channel,
     * clamped at 0, so 0xFF101010 becomes 0xFF000000.
     */
    fun getFocusColor(@ColorInt color: Int): Int {
        return if (ColorUtils.setAlphaComponent(color, 255) == Color.BLACK) {
            ColorUtils.setAlphaComponent(color, (Color.alpha(color) * 0.5f).toInt())
        } else {
            Color.argb(
                Color.alpha(color),
                Math.max(0, Color.red(color) - 25),
                Math.max(0, Color.green(color) - 25),
                Math.max(0, Color.blue(color) - 25)
            )
        }
    }

    fun styleChatButton(ujetStyle: UjetStyle, button: ImageView, applyTint: Boolean) {
        if (applyTint) {
            // The negative attribute matches when the view is not enabled, so disabled buttons
            // show the tint at alpha 76 ((255 * 0.3) truncated); all other states get the full
            // tint.
            val imageButtonTintList = ColorStateList(
                arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
                intArrayOf(ColorUtils.setAlphaComponent(ujetStyle.imageTintColor, (255 * 0.3).toInt()), ujetStyle.imageTintColor)
            )
            button.imageTintList = imageButtonTintList
        }
        // The background is set even when applyTint is false.
        button.setBackgroundColor(ujetStyle.chatFooterBackgroundColor)
    }

    fun styleChatCustomTitleText(ujetStyle: UjetStyle, textView: TextView) {
        // The primary text color is passed into the style's lookup for the custom title color.
        textView.setTextColor(ujetStyle.getChatCustomTitleTextColor(ujetStyle.textPrimaryColor))
        val textStyle = ujetStyle.chatCustomTitleTextStyle
        val textSize = ujetStyle.chatCustomTitleTextSize
        textView.setTypeface(ujetStyle.typeFace, textStyle)
        // The size is in raw pixels, so TextView applies no further unit conversion to it.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }

    fun styleChatQuickReplyIndividualButton(ujetStyle: UjetStyle, index: Int, button: MaterialButton) {
        val parent = button.parent
        // Gravity is applied only when the direct parent is a LinearLayout; with any other parent
        // this step is skipped.
        val linearLayout = if (parent is LinearLayout) parent else null
        linearLayout?.gravity = ujetStyle.chatQuickReplyGravity

        button.typeface = ujetStyle.chatQuickReplyTypeFace

        val states = arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf())

        val textColors = intArrayOf(
            ujetStyle.chatQuickReplyButtonPressedTextColor,
            ujetStyle.chatQuickReplyButtonTextColor
        )
        button.setTextColor(ColorStateList(states, textColors))

        button.setBackgroundColor(ujetStyle.chatQuickReplyBackgroundColor)

        // Both rows hold the same color, so the stroke does not change when pressed, even though
        // it uses the shared state array.
        val strokeColors = intArrayOf(
            ujetStyle.chatQuickReplyButtonStrokeColor,
            ujetStyle.chatQuickReplyButtonStrokeColor
        )

        button.strokeWidth = ujetStyle.chatQuickReplyButtonStrokeWidth
        button.cornerRadius = ujetStyle.chatQuickReplyButtonCornerRadius
        // Only buttons after the first get a top margin, which spaces out a stack without adding a
        // gap above the first one. The margins change in place and only when the params are
        // LinearLayout ones.
        if (index > 0) {
            val topMargin = ujetStyle.chatQuickReplyButtonVerticalMargins
            (button.layoutParams as? LinearLayout.LayoutParams)?.setMargins(0, topMargin, 0, 0)
        }

        button.strokeColor = ColorStateList(states, strokeColors)

        button.rippleColor = ColorStateList.valueOf(ujetStyle.chatQuickReplyButtonPressedBackgroundColorPrimary)

        val horizontalPadding = ujetStyle.chatQuickReplyHorizontalPadding
        val verticalPadding = ujetStyle.chatQuickReplyVerticalPadding

        // The same horizontal value goes on both sides and the same vertical value on top and
        // bottom.
        button.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
    }

    fun styleDangerButton(ujetStyle: UjetStyle, button: MaterialButton) {
        button.typeface = ujetStyle.typeFace
        // Three parallel rows, with the disabled state first: the text stays white in every state.
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf()
        )
        val textColors = intArrayOf(
            ujetStyle.getColor(R.color.ujet_white),
            ujetStyle.getColor(R.color.ujet_white),
            ujetStyle.getColor(R.color.ujet_white)
        )
        button.setTextColor(ColorStateList(states, textColors))

        button.setBackgroundColor(ujetStyle.getColor(R.color.ujet_danger))

        // Disabled and default states get the full danger stroke, while pressed gets the danger
        // color at alpha 76.
        val strokeColors = intArrayOf(
            ujetStyle.getColor(R.color.ujet_danger),
            ColorUtils.setAlphaComponent(ujetStyle.getColor(R.color.ujet_danger), (255 * 0.3).toInt()),
            ujetStyle.getColor(R.color.ujet_danger)
        )

        button.strokeColor = ColorStateList(states, strokeColors)
        button.rippleColor = ColorStateList.valueOf(ujetStyle.getColor(R.color.ujet_white))
        button.iconTint = ColorStateList.valueOf(ujetStyle.getColor(R.color.ujet_white))
    }

    fun styleDownloadTranscriptButton(ujetStyle: UjetStyle, button: MaterialButton) {
        button.typeface = ujetStyle.typeFace

        button.strokeColor = ColorStateList.valueOf(ujetStyle.colorPrimary)

        // The first two rows require enabled and the last requires not enabled, so every state
        // matches a row. Pressed while enabled gives white text on the primary color; disabled
        // keeps the inline background but uses the disabled text color.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed),
            intArrayOf(android.R.attr.state_enabled),
            intArrayOf(-android.R.attr.state_enabled)
        )
        val textColors = intArrayOf(
            ujetStyle.getColor(R.color.ujet_white),
            ujetStyle.textPrimaryColor,
            ujetStyle.getColor(R.color.ujet_chat_quick_reply_buttons_disabled_text_color)
        )
        button.setTextColor(ColorStateList(states, textColors))

        val backgrounds = intArrayOf(
            ujetStyle.colorPrimary,
            ujetStyle.chatVirtualAgentInlineButtonBackgroundColor,
            ujetStyle.chatVirtualAgentInlineButtonBackgroundColor
        )
        button.backgroundTintList =
            ColorStateList(states, backgrounds)

        button.rippleColor = ColorStateList.valueOf(ujetStyle.colorPrimary)
    }

    /**
     * Replaces any existing background with a plain overlay-colored drawable and leaves the
     * padding as it is.
     */
    fun styleFragmentBottomBackground(ujetStyle: UjetStyle, view: View) {
        view.background = ColorDrawable(ujetStyle.primaryBackgroundOverlayColor)
    }

    fun styleLocalChatLinkText(ujetStyle: UjetStyle, textView: TextView) {
        textView.setLinkTextColor(ujetStyle.localMessageTextColor)
    }

    fun styleLocalChatText(ujetStyle: UjetStyle, textView: TextView) {
        textView.setTextColor(ujetStyle.localMessageTextColor)
        textView.typeface = ujetStyle.typeFace
    }

    fun stylePrimaryEditText(ujetStyle: UjetStyle, editText: EditText) {
        editText.setTextColor(ujetStyle.textPrimaryColor)
        editText.setHintTextColor(ujetStyle.pickerTextNoCenterColor)
        editText.backgroundTintList = ColorStateList.valueOf(ujetStyle.colorPrimary)
    }

    fun styleRemoteChatLinkText(ujetStyle: UjetStyle, textView: TextView, isBackgroundDarkColored: Boolean = false) {
        textView.setLinkTextColor(ujetStyle.getRemoteMessageLinkTextColor(isBackgroundDarkColored))
    }

    fun styleRemoteChatText(ujetStyle: UjetStyle, textView: TextView) {
        textView.setTextColor(ujetStyle.remoteMessageTextColor)
        textView.typeface = ujetStyle.typeFace
    }

    fun styleSecondaryButton(ujetStyle: UjetStyle, button: MaterialButton) {
        button.typeface = ujetStyle.typeFace

        val states = arrayOf(
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf()
        )
        val textColors = intArrayOf(
            ujetStyle.disabledTextColor,
            ujetStyle.textPrimaryColor,
            ujetStyle.textPrimaryColor
        )
        button.setTextColor(ColorStateList(states, textColors))

        button.setBackgroundColor(ujetStyle.primaryBackgroundColor)

        val strokeColors = intArrayOf(
            ujetStyle.getColorPrimary((255 * 0.3).toInt()),
            ujetStyle.colorPrimaryLight,
            ujetStyle.colorPrimaryLight
        )

        button.strokeColor = ColorStateList(states, strokeColors)
        button.rippleColor = ColorStateList.valueOf(ujetStyle.colorPrimary)
        // Reuses the stroke list so the icon matches the border in every state.
        button.iconTint = ColorStateList(states, strokeColors)
    }

    fun styleSecondaryLinkText(ujetStyle: UjetStyle, textView: TextView) {
        textView.setLinkTextColor(ujetStyle.textSecondaryColor)
    }

    fun styleSurveyTitleText(ujetStyle: UjetStyle, textView: TextView) {
        textView.setTextColor(ujetStyle.surveyTitleColor)
    }

    /**
     * Unlike the primary and secondary variants, this one does not tint the underline.
     */
    fun styleTertiaryEditText(ujetStyle: UjetStyle, editText: EditText) {
        editText.setTextColor(ujetStyle.textTertiaryColor)
        editText.setHintTextColor(ujetStyle.pickerTextNoCenterColor)
    }

    fun styleTertiaryText(ujetStyle: UjetStyle, textView: TextView) {
        textView.setTextColor(ujetStyle.textTertiaryColor)
    }
}
