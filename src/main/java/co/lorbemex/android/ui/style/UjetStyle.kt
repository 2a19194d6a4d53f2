package co.lorbemex.android.ui.style

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.Gravity
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import co.lorbemex.android.modulemanager.common.ui.UjetStylesOptions
import co.lorbemex.android.modulemanager.entrypoints.configuration.Configuration
import co.lorbemex.android.ui.R
import co.lorbemex.android.ui.util.DesignUtil

/**
 * The colours, metrics and fonts the library's screens are drawn with: the library's colour
 * resources (dark variants where dark mode is on) and the host's style options.
 */
class UjetStyle private constructor(private val context: Context, configuration: Configuration?) {

    val isDarkModeEnabled: Boolean = configuration?.isDarkModeEnabled ?: false
    val isRemoveAgentIconBorderEnabled: Boolean = configuration?.isRemoveAgentIconBorderEnabled ?: false
    val customStylesOptions: UjetStylesOptions? = configuration?.ujetStylesOptions

    val typeFace: Typeface? = Typeface.DEFAULT
    val chatQuickReplyTypeFace: Typeface? get() = typeFace
    val companyLogo: Drawable? = null
    val defaultAvatar: Drawable? = null

    val colorPrimary: Int get() = getColor(R.color.ujet_primary)
    val colorPrimaryLight: Int get() = getColor(R.color.ujet_primary_light)
    val colorDanger: Int get() = getColor(R.color.ujet_danger)
    val colorText: Int get() = textPrimaryColor
    val textPrimaryColor: Int get() = themed(R.color.ujet_text_primary, R.color.ujet_white)
    val textSecondaryColor: Int get() = themed(R.color.ujet_text_secondary, R.color.ujet_gray_lighter)
    val textTertiaryColor: Int get() = getColor(R.color.ujet_text_tertiary)
    val disabledTextColor: Int get() = getColor(R.color.ujet_text_tertiary)
    val textFocusBackgroundColor: Int get() = colorPrimaryLight
    val primaryBackgroundColor: Int get() = themed(R.color.ujet_white, R.color.ujet_background_dark)
    val primaryBackgroundOverlayColor: Int get() = themed(R.color.ujet_background_overlay, R.color.ujet_background_overlay_dark)
    val dialogBackgroundColor: Int get() = primaryBackgroundColor
    val dividerBackgroundColor: Int get() = getColor(R.color.ujet_gray_lighter)
    val imageTintColor: Int get() = colorPrimary
    val surveyTitleColor: Int get() = textPrimaryColor
    val pickerBackgroundColor: Int get() = primaryBackgroundColor
    val pickerSeparatorColor: Int get() = dividerBackgroundColor
    val pickerTextCenterColor: Int get() = textPrimaryColor
    val pickerTextNoCenterColor: Int get() = textTertiaryColor
    val localMessageTextColor: Int get() = getColor(R.color.ujet_white)
    val remoteMessageTextColor: Int get() = textPrimaryColor
    val chatFooterBackgroundColor: Int get() = primaryBackgroundColor
    val chatHumanAgentMessageBubbleBorderColor: Int get() = dividerBackgroundColor
    val chatVirtualAgentMessageBubbleBorderColor: Int get() = dividerBackgroundColor
    val chatVirtualAgentInlineButtonBackgroundColor: Int get() = primaryBackgroundColor
    val contentCardButtonSecondaryBackgroundColor: Int get() = primaryBackgroundColor
    val contentCardButtonDisableSecondaryBackgroundColor: Int get() = dividerBackgroundColor
    val chatQuickReplyBackgroundColor: Int get() = primaryBackgroundColor
    val chatQuickReplyButtonTextColor: Int get() = colorPrimary
    val chatQuickReplyButtonPressedTextColor: Int get() = getColor(R.color.ujet_white)
    val chatQuickReplyButtonPressedBackgroundColorPrimary: Int get() = colorPrimary
    val chatQuickReplyButtonStrokeColor: Int get() = colorPrimary
    val chatQuickReplyButtonStrokeWidth: Int get() = dpToPx(1).toInt()
    val chatQuickReplyButtonCornerRadius: Int get() = dpToPx(16).toInt()
    val chatQuickReplyButtonVerticalMargins: Int get() = dpToPx(4).toInt()
    val chatQuickReplyHorizontalPadding: Int get() = dpToPx(12).toInt()
    val chatQuickReplyVerticalPadding: Int get() = dpToPx(6).toInt()
    val chatQuickReplyGravity: Int = Gravity.END
    val chatCustomTitleTextStyle: Int = Typeface.BOLD
    val chatCustomTitleTextSize: Float get() = DesignUtil.spToPx(context, 16f).toFloat()
    val buttonRadius: Float get() = dpToPx(8)

    fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(context, id)

    fun getColorPrimary(alpha: Int): Int = ColorUtils.setAlphaComponent(colorPrimary, alpha)

    fun getRemoteMessageLinkTextColor(isBackgroundDarkColored: Boolean): Int =
        if (isBackgroundDarkColored) getColor(R.color.ujet_white) else colorPrimary

    fun getChatCustomTitleTextColor(defaultColor: Int): Int = defaultColor

    fun dpToPx(dp: Number): Float = DesignUtil.dpToPx(context, dp.toFloat())

    fun pxToSp(px: Float): Int = DesignUtil.pxToSp(context, px)

    private fun themed(@ColorRes light: Int, @ColorRes dark: Int): Int = getColor(if (isDarkModeEnabled) dark else light)

    companion object {
        @JvmStatic
        fun getInstance(context: Context, configuration: Configuration?): UjetStyle =
            UjetStyle(context.applicationContext ?: context, configuration)
    }
}
