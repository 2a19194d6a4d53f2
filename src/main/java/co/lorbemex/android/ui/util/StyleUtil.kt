/*
 * Applies server-supplied style settings (colour and drawable names, corner radii, border and font
 * descriptions) to Android views, buttons, menu items and drawables. Resource names are resolved
 * to ids through getColorResIdByName and getDrawableResIdByName, which cache each lookup in this
 * object. An id of 0 means "not set" throughout, so each setting is applied only when its name
 * resolves. Background methods first call isBackgroundStyleAvailable and then build a
 * GradientDrawable and padding from the same inputs, while the font methods resolve a typeface
 * with DesignUtil.findFont and derive its weight and slant from the style string.
 */
package co.lorbemex.android.ui.util

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.MetricAffectingSpan
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat

import co.lorbemex.android.modulemanager.common.ui.domain.BorderStyle
import co.lorbemex.android.modulemanager.common.ui.domain.FontStyle
import co.lorbemex.android.ui.R
import co.lorbemex.android.ui.button.FancyButton
import co.lorbemex.android.ui.style.UjetStyle
import co.lorbemex.android.ui.style.UjetViewStyler

import com.fullstory.FS
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily

object StyleUtil {

    /**
     * Equals the 0 that getResIdByName returns for a null or unknown name; the code in this object
     * compares against literal 0 rather than this constant.
     */
    const val RESOURCE_NOT_FOUND = 0

    /**
     * Keyed by name alone, null included, and a result of 0 is cached as well, so the first lookup
     * of a name decides the id returned on later calls, whatever context is passed.
     */
    private val cachedColorResIds = LinkedHashMap<String?, Int>()
    private val cachedDrawableResIds = LinkedHashMap<String?, Int>()

    /**
     * Builds the shared background: fill only for a resolved colour id, a corner radius converted
     * from dp, and a stroke only when the border colour resolves and a width is given.
     */
    private fun getBackgroundDrawable(
        context: Context,
        @ColorRes backgroundColorRes: Int,
        cornerRadius: String?,
        borderStyle: BorderStyle?
    ): GradientDrawable {
        return GradientDrawable().apply {
            // We expected item is color to have corner radius. So we should not apply if user did not apply anything
            if (backgroundColorRes != 0) {
                setColor(ContextCompat.getColor(context, backgroundColorRes))
            }
            // A non-numeric radius string makes toFloat throw NumberFormatException here.
            cornerRadius?.let { radius ->
                setCornerRadius(DesignUtil.dpToPx(context, radius.toFloat()))
            }

            // Without a resolvable border colour the width is ignored, so no stroke is drawn.
            val borderColor = getColorResIdByName(context, borderStyle?.color)
            if (borderColor != 0) {
                borderStyle?.width?.let { borderWidth ->
                    setStroke(
                        DesignUtil.dpToPx(context, borderWidth.toFloat()).toInt(),
                        ContextCompat.getColor(context, borderColor)
                    )
                }
            }
        }
    }

    /**
     * Resolves the colour name first so callers holding only names get the same check the update
     * methods use.
     */
    fun isBackgroundStyleAvailable(
        context: Context,
        backgroundColor: String?,
        cornerRadius: String?,
        borderStyle: BorderStyle?
    ): Boolean {
        return isBackgroundStyleAvailable(
            context,
            getColorResIdByName(context, backgroundColor),
            cornerRadius,
            borderStyle
        )
    }

    /**
     * The second group always holds when the first does, so the result is true exactly when the
     * background colour or the border colour resolves; a radius or width alone never enables
     * styling. The radius string is parsed only when the background id is 0 and the border colour
     * resolves.
     */
    private fun isBackgroundStyleAvailable(
        context: Context,
        @ColorRes backgroundColorResId: Int,
        cornerRadius: String?,
        borderStyle: BorderStyle?
    ): Boolean {
        // Update background style if backgroundColor or cornerRadius or borderWidth has property
        return (backgroundColorResId != 0 || getColorResIdByName(
            context, borderStyle?.color
        ) != 0) && (
            backgroundColorResId != 0 ||
                (cornerRadius?.toFloat() ?: 0f) > 0f ||
                (borderStyle?.width ?: 0) > 0 ||
                getColorResIdByName(
                    context, borderStyle?.color
                ) != 0
            )
    }

    /**
     * Leaves the TextView untouched when neither colour resolves, so its layout background and
     * padding stay.
     */
    fun updateBackgroundStyle(
        textView: TextView,
        backgroundColor: String?,
        cornerRadius: String?,
        borderStyle: BorderStyle?
    ) {
        val context = textView.context
        val backgroundColorRes = getColorResIdByName(context, backgroundColor)

        if (isBackgroundStyleAvailable(context, backgroundColorRes, cornerRadius, borderStyle)) {
            textView.background = getBackgroundDrawable(
                context,
                backgroundColorRes,
                cornerRadius,
                borderStyle
            )

            // A fixed chat-message padding is used here instead of the border-derived padding that
            // the ImageView and button versions apply.
            val padding = textView.context.resources
                .getDimensionPixelSize(R.dimen.ujet_chat_message_padding)
            textView.setPaddingRelative(padding, padding, padding, padding)
        }
    }

    /**
     * Unpacks the FontStyle fields and delegates, so a null font leaves the colour and size alone
     * but still resets the typeface to NORMAL.
     */
    fun updateFontStyle(
        context: Context,
        textView: TextView,
        font: FontStyle?,
        ujetStyle: UjetStyle? = null
    ) {
        updateFontStyle(
            context = context,
            textView = textView,
            fontStyle = font?.style,
            fontFamily = font?.family,
            fontSize = font?.size,
            fontColor = font?.colorReference,
            ujetStyle = ujetStyle
        )
    }

    fun updateFontStyle(
        context: Context,
        textView: TextView,
        fontStyle: String?,
        fontFamily: String?,
        fontSize: Int?,
        fontColor: String?,
        ujetStyle: UjetStyle? = null
    ) {
        getColorResIdByName(context, fontColor).let { colorId ->
            if (colorId != 0) {
                textView.setTextColor(ContextCompat.getColor(context, colorId))
            }
        }

        // The typeface is always replaced, even when family and style are null; only colour and
        // size are skipped when missing.
        val font = DesignUtil.findFont(
            context,
            fontFamily,
            null,
            ujetStyle?.typeFace
        )
        val typeface = FS.typefaceCreateDerived(
            font,
            extractFontStyle(fontStyle)
        )
        textView.setTypeface(typeface)
        // The size is read as scaled pixels, so user font scaling applies.
        fontSize?.let { textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, it.toFloat()) }
    }

    /**
     * Applies the same font colour to the hint after the normal text styling.
     */
    fun updateFontStyle(
        context: Context,
        editText: EditText,
        font: FontStyle?,
        ujetStyle: UjetStyle? = null
    ) {
        updateFontStyle(context, editText as TextView, font, ujetStyle)

        getColorResIdByName(context, font?.colorReference).let { colorResId ->
            if (colorResId != 0) {
                editText.setHintTextColor(ContextCompat.getColor(context, colorResId))
            }
        }
    }

    /**
     * Focus and disabled text colours are derived from the base colour by UjetViewStyler, so all
     * three states follow one configured colour.
     */
    fun updateFontStyle(
        context: Context,
        fancyButton: FancyButton,
        font: FontStyle?,
        ujetStyle: UjetStyle? = null
    ) {
        getColorResIdByName(context, font?.colorReference).let { colorResId ->
            if (colorResId != 0) {
                fancyButton.setTextColor(ContextCompat.getColor(context, colorResId))
                fancyButton.setFocusTextColor(
                    UjetViewStyler.getFocusColor(
                        ContextCompat.getColor(
                            context,
                            colorResId
                        )
                    )
                )
                fancyButton.setDisabledTextColor(
                    UjetViewStyler.getDisabledColor(
                        ContextCompat.getColor(
                            context,
                            colorResId
                        )
                    )
                )
            }
        }

        val typeface = FS.typefaceCreateDerived(
            DesignUtil.findFont(
                context,
                font?.family,
                null,
                ujetStyle?.typeFace
            ),
            extractFontStyle(font?.style)
        )
        fancyButton.setCustomTypeFace(typeface)
        // The Int size is passed to FancyButton unchanged, with no unit conversion in this method.
        font?.size?.let(fancyButton::setTextSize)
    }

    fun updateFontStyle(
        context: Context,
        materialButton: MaterialButton,
        font: FontStyle?,
        ujetStyle: UjetStyle? = null
    ) {
        getColorResIdByName(context, font?.colorReference).let { colorResId ->
            if (colorResId != 0) {
                materialButton.setTextColor(ContextCompat.getColor(context, colorResId))
            }
        }

        val typeface = FS.typefaceCreateDerived(
            DesignUtil.findFont(
                context,
                font?.family,
                null,
                ujetStyle?.typeFace
            ),
            extractFontStyle(font?.style)
        )
        materialButton.setTypeface(typeface)
        // MaterialButton inherits TextView.setTextSize(float), which treats the value as scaled
        // pixels.
        font?.size?.let { materialButton.setTextSize(it.toFloat()) }
    }

    /**
     * Menu titles cannot take a Typeface directly, so colour, typeface and size are packed as
     * spans into a new title.
     */
    fun updateFontStyle(
        context: Context,
        menuItem: MenuItem,
        font: FontStyle?,
        ujetStyle: UjetStyle? = null
    ) {
        val fontStyle = extractFontStyle(font?.style)

        // Italic titles get two trailing spaces
        val title = if (fontStyle in listOf(Typeface.BOLD_ITALIC, Typeface.ITALIC)) {
            "${menuItem.title}  "
        } else {
            menuItem.title
        }

        val spannableString = SpannableString(title)
        // Measured after the spaces are added, so every span also covers the trailing spaces.
        val menuItemTextLength = spannableString.length

        // Looks the name up through getResIdByName directly, so this result is not stored in the
        // colour cache.
        getResIdByName(context, font?.colorReference, "color").let { colorResId ->
            if (colorResId != 0) {
                val colorSpan = ForegroundColorSpan(ContextCompat.getColor(context, colorResId))
                spannableString.setSpan(colorSpan, 0, menuItemTextLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
        }

        val typeface = FS.typefaceCreateDerived(
            DesignUtil.findFont(
                context,
                font?.family,
                null,
                ujetStyle?.typeFace
            ),
            fontStyle
        )
        // Flag 0 is passed, so the span uses the default span behaviour.
        spannableString.setSpan(CustomTypefaceSpan(typeface), 0, menuItemTextLength, 0)

        font?.size?.let {
            // AbsoluteSizeSpan with dip false expects pixels, hence the sp-to-px conversion first;
            // for example, size 14 becomes 14 sp in pixels at the device's density and font scale.
            val pxSize = DesignUtil.spToPx(context, it.toFloat())
            val absoluteSizeSpan = AbsoluteSizeSpan(pxSize, false)
            spannableString.setSpan(absoluteSizeSpan, 0, menuItemTextLength, 0)
        }

        menuItem.title = spannableString
    }

    /**
     * Unlike the TextView version, padding comes from the border width and radius and is skipped
     * when getTextPaddingWithInBorder returns null.
     */
    fun updateBackgroundStyle(
        imageView: ImageView,
        backgroundColor: String?,
        cornerRadius: String?,
        borderStyle: BorderStyle?
    ) {
        val context = imageView.context
        val backgroundColorRes = getColorResIdByName(context, backgroundColor)
        if (isBackgroundStyleAvailable(context, backgroundColorRes, cornerRadius, borderStyle)) {
            imageView.background = getBackgroundDrawable(
                context,
                backgroundColorRes,
                cornerRadius,
                borderStyle
            )

            getTextPaddingWithInBorder(context, cornerRadius, borderStyle)?.let { padding ->
                imageView.setPaddingRelative(
                    padding,
                    padding,
                    padding,
                    padding
                )
            }
        }
    }

    fun updateBackgroundStyle(
        view: View,
        backgroundColor: String?,
        cornerRadius: String?,
        borderStyle: BorderStyle?
    ) {
        val context = view.context
        updateBackgroundStyle(
            view = view,
            backgroundColorRes = getColorResIdByName(context, backgroundColor),
            cornerRadius = cornerRadius,
            borderStyle = borderStyle
        )
    }

    /**
     * The background depends on isBackgroundStyleAvailable, but the padding step below runs
     * regardless, so a resolvable border colour with a width still pads a view whose background
     * was left alone.
     */
    fun updateBackgroundStyle(
        view: View,
        backgroundColorRes: Int,
        cornerRadius: String?,
        borderStyle: BorderStyle?
    ) {
        val context = view.context
        if (isBackgroundStyleAvailable(context, backgroundColorRes, cornerRadius, borderStyle)) {
            view.background = getBackgroundDrawable(
                context,
                backgroundColorRes,
                cornerRadius,
                borderStyle
            )
        }

        getTextPaddingWithInBorder(context, cornerRadius, borderStyle)?.let { padding ->
            view.setPaddingRelative(padding, padding, padding, padding)
        }
    }

    /**
     * Each setting is applied independently here, with no availability check, so a radius or width
     * alone changes the button.
     */
    fun updateBackgroundStyle(
        fancyButton: FancyButton,
        backgroundColor: String?,
        cornerRadius: String?,
        borderStyle: BorderStyle?
    ) {
        val context = fancyButton.context
        val backgroundColorResId = getColorResIdByName(context, backgroundColor)
        if (backgroundColorResId != 0) {
            fancyButton.setBackgroundColor(ContextCompat.getColor(context, backgroundColorResId))
            fancyButton.setFocusBackgroundColor(
                UjetViewStyler.getFocusColor(
                    ContextCompat.getColor(context, backgroundColorResId)
                )
            )
            fancyButton.setDisabledBackgroundColor(
                UjetViewStyler.getDisabledColor(
                    ContextCompat.getColor(context, backgroundColorResId)
                )
            )
        }

        // String.toInt accepts only whole numbers, so a radius such as "12.5" throws
        // NumberFormatException.
        cornerRadius?.let { fancyButton.setRadius(it.toInt()) }

        // The width is set even when the border colour does not resolve.
        borderStyle?.width?.let(fancyButton::setBorderWidth)

        val borderColor = getColorResIdByName(context, borderStyle?.color)
        if (borderColor != 0) {
            fancyButton.setBorderColor(ContextCompat.getColor(context, borderColor))
            fancyButton.setFocusBorderColor(
                UjetViewStyler.getFocusColor(
                    ContextCompat.getColor(
                        context,
                        borderColor
                    )
                )
            )
            fancyButton.setDisabledBorderColor(
                UjetViewStyler.getDisabledColor(
                    ContextCompat.getColor(context, borderColor)
                )
            )
        }

        // padding, width border + 1/4*corner radius
        getTextPaddingWithInBorder(context, cornerRadius, borderStyle)?.let { padding ->
            fancyButton.setPaddingRelative(padding, padding, padding, padding)
        }
    }

    /**
     * Mirrors the FancyButton version, minus the focus and disabled variants; the stroke colour is
     * wrapped in a single-state ColorStateList.
     */
    fun updateBackgroundStyle(
        materialButton: MaterialButton,
        backgroundColor: String?,
        cornerRadius: String?,
        borderStyle: BorderStyle?
    ) {
        val context = materialButton.context
        getColorResIdByName(context, backgroundColor).takeIf { it != 0 }?.let { backgroundColorResId ->
            materialButton.setBackgroundColor(ContextCompat.getColor(context, backgroundColorResId))
        }

        // A fractional radius string throws here as in the FancyButton version.
        cornerRadius?.let { materialButton.setCornerRadius(it.toInt()) }

        borderStyle?.width?.let(materialButton::setStrokeWidth)

        getColorResIdByName(context, borderStyle?.color).takeIf { it != 0 }?.let { strokeColorResId ->
            materialButton.strokeColor =
                ColorStateList.valueOf(ContextCompat.getColor(context, strokeColorResId))
        }

        // padding, width border + 1/4*corner radius
        getTextPaddingWithInBorder(context, cornerRadius, borderStyle)?.let { padding ->
            materialButton.setPaddingRelative(padding, padding, padding, padding)
        }
    }

    /**
     * Matches case-insensitively by substring, so a style containing both the BOLD and ITALIC
     * values gives BOLD_ITALIC, one with only ITALIC gives ITALIC, and null or anything else gives
     * NORMAL.
     */
    @Suppress("ktlint")
    private fun extractFontStyle(style: String?): Int = when {
        style == null -> Typeface.NORMAL
        style.contains(FontStyle.Style.BOLD.value, true) -> {
            when {
                style.contains(FontStyle.Style.ITALIC.value, true) -> Typeface.BOLD_ITALIC
                else -> Typeface.BOLD
            }
        }
        style.contains(FontStyle.Style.ITALIC.value, true) -> Typeface.ITALIC
        else -> Typeface.NORMAL
    }

    private fun getResIdByName(context: Context, resIdName: String?, resType: String): Int {
        // Returns 0 without asking Resources, matching getIdentifier's result for an unknown name.
        if (resIdName == null) return 0
        return context.resources.getIdentifier(resIdName, resType, context.packageName)
    }

    /**
     * Passes the avatar border colour to UjetViewStyler only when the name resolves; otherwise
     * nothing changes.
     */
    fun applyAvatarBorderColor(ujetStyle: UjetStyle, borderColor: String?, view: View) {
        val context = view.context

        getColorResIdByName(context, borderColor).takeIf { it != 0 }?.let { resId ->
            UjetViewStyler.applyAvatarBorderColor(ujetStyle, ContextCompat.getColor(view.context, resId), view)
        }
    }

    /**
     * Falls back to defaultBorderColor when the name does not resolve, but draws nothing without a
     * width; the width is passed to setStroke as raw pixels.
     */
    fun applyBorderWidthToDefaultStyle(
        context: Context,
        borderColor: String?,
        borderWidth: Int?,
        defaultBorderColor: Int,
        drawable: GradientDrawable?
    ) {
        val colorRes = getColorResIdByName(context, borderColor).takeIf { it != 0 }
        val color = colorRes?.let { ContextCompat.getColor(context, it) } ?: defaultBorderColor

        borderWidth?.let { borderWidth ->
            // Check and gradient drawable to avoid npe to show border width
            drawable?.setStroke(borderWidth, color)
        }
    }

    /**
     * The parsed radius is set without dp conversion, unlike getBackgroundDrawable.
     */
    fun applyCornerRadiusToDefaultStyle(cornerRadius: String?, drawable: GradientDrawable?) {
        cornerRadius?.let { radius ->
            drawable?.cornerRadius = radius.toFloat()
        }
    }

    /**
     * Rounds only the top two corners and keeps the other settings of the current shape model.
     */
    fun applyCornerRadiusToImageView(image: ShapeableImageView, cornerRadius: Float) {
        image.shapeAppearanceModel = image.shapeAppearanceModel.toBuilder()
            .setTopLeftCorner(CornerFamily.ROUNDED, cornerRadius)
            .setTopRightCorner(CornerFamily.ROUNDED, cornerRadius)
            .build()
    }

    /**
     * Returns true when the configured style is unusable and the defaults were applied, so the
     * caller can skip its own styling.
     */
    fun applyDefaultStyle(
        context: Context,
        ujetStyle: UjetStyle,
        containerLayout: View,
        backgroundColor: String?,
        cornerRadius: String?,
        borderStyle: BorderStyle?,
        background: Drawable?,
        backgroundColorFilter: Int,
        layoutParams: ViewGroup.LayoutParams?
    ): Boolean {
        val shouldApplyDefaultStyle =
            !isBackgroundStyleAvailable(context, backgroundColor, cornerRadius, borderStyle)
        if (shouldApplyDefaultStyle) {
            background?.let {
                containerLayout.background = it
                // SRC_IN replaces the drawable's colours with backgroundColorFilter while keeping
                // its shape and alpha.
                containerLayout.background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                    backgroundColorFilter, BlendModeCompat.SRC_IN
                )
            }

            layoutParams?.let { containerLayout.layoutParams = it }

            // The default padding is 10 dp on every side and the minimum height is 32 dp, both
            // converted through ujetStyle.
            val padding = ujetStyle.dpToPx(10f).toInt()
            containerLayout.setPadding(
                padding,
                padding,
                padding,
                padding
            )
            containerLayout.minimumHeight = ujetStyle.dpToPx(32f).toInt()

            // The radius applies only when the background just set is a GradientDrawable; the as?
            // cast yields null otherwise and nothing happens.
            applyCornerRadiusToDefaultStyle(
                cornerRadius,
                containerLayout.background as? GradientDrawable
            )
        }

        return shouldApplyDefaultStyle
    }

    /**
     * Pads a card so its content stays inside the border and clears the rounded corners, with more
     * bottom room than top.
     */
    fun applyPaddingToCardLayout(
        context: Context,
        cornerRadius: Float,
        ujetStyle: UjetStyle,
        borderStyle: BorderStyle?,
        cardLayout: View,
        imageNotAvailable: Boolean
    ) {
        val hasBorder = getColorResIdByName(context, borderStyle?.color) != 0

        // The width counts only when the border colour resolves, matching how the border itself is
        // drawn.
        val borderWidth = if (hasBorder) {
            ujetStyle.dpToPx(borderStyle?.width?.toFloat() ?: 0f).toInt()
        } else {
            0
        }

        // With radius 30 px and a 4 px border, no image gives top 30/5 + 4/2 = 8 and bottom
        // max(30/3 + 4, 16 dp + 4), while an image gives top 4 and bottom max(30/2 + 4, 16 dp +
        // 4).
        if (imageNotAvailable) {
            // Calculating dynamic padding top and bottom based on available border and corner radius
            cardLayout.setPaddingRelative(
                borderWidth,
                (cornerRadius / 5f).toInt() + (borderWidth / 2),
                borderWidth,
                maxOf(
                    (cornerRadius / 3f).toInt() + borderWidth,
                    ujetStyle.dpToPx(16f).toInt() + borderWidth
                )
            )
        } else {
            // If the image is available, then just apply padding.
            cardLayout.setPaddingRelative(
                borderWidth,
                borderWidth,
                borderWidth,
                maxOf(
                    (cornerRadius / 2f).toInt() + borderWidth,
                    ujetStyle.dpToPx(16f).toInt() + borderWidth
                )
            )
        }
    }

    /**
     * The background is an already-resolved colour int, not a resource id; width and radius are
     * used as pixels, and the width is truncated to Int.
     */
    fun createBorderedBackground(
        context: Context,
        backgroundColor: Int,
        borderWidth: Float,
        borderColor: String?,
        borderRadius: Float
    ): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = borderRadius
            setColor(backgroundColor)
            val borderColorResId = getColorResIdByName(context, borderColor)
            if (borderColorResId != 0) {
                setStroke(
                    borderWidth.toInt(),
                    ContextCompat.getColor(context, borderColorResId)
                )
            }
        }
    }

    /**
     * Delegates to the cached lookup for the "color" resource type.
     */
    @ColorRes
    fun getColorResIdByName(context: Context, resIdName: String?): Int {
        return cachedColorResIds.getOrPut(resIdName) {
            getResIdByName(context, resIdName, "color")
        }
    }

    /**
     * Same caching as for colours, in the separate drawable map, so a name used for both types is
     * looked up once per type.
     */
    @DrawableRes
    fun getDrawableResIdByName(context: Context, resIdName: String?): Int {
        return cachedDrawableResIds.getOrPut(resIdName) {
            getResIdByName(context, resIdName, "drawable")
        }
    }

    /**
     * Returns null when the border colour does not resolve or no width is given; callers then keep
     * their padding.
     */
    fun getTextPaddingWithInBorder(
        context: Context,
        cornerRadius: String?,
        borderStyle: BorderStyle?
    ): Int? {
        if (getColorResIdByName(context, borderStyle?.color) == 0) return null

        // Width 2 with radius "12" gives 2 + 12/4 = 5; values are not converted from dp, and a
        // fractional radius string throws on toInt.
        return borderStyle
            ?.width
            ?.let { width ->
                // padding, width border + 1/4*corner radius
                width.toInt() + (cornerRadius?.toInt()?.div(4) ?: 0)
            }
    }

    // apply default button image if there is no user defined
    fun setButtonImageOfDefault(
        context: Context,
        ujetStyle: UjetStyle?,
        button: ImageView,
        drawableResName: String?,
        defaultIconResId: Int,
        applyChatStyle: Boolean = true
    ) {
        // A name that does not resolve falls back to defaultIconResId, so the button always gets
        // an image.
        getDrawableResIdByName(context, drawableResName).let { drawableResId ->
            when (drawableResId) {
                0 -> FS.Resources_setImageResource(button, defaultIconResId)
                else -> FS.Resources_setImageResource(button, drawableResId)
            }

            // Callers that pass false get only the image swap, with no chat-button styling.
            if (!applyChatStyle) return

            // Tells the styler whether the default icon was used, so it can treat custom and
            // default icons differently.
            ujetStyle?.let { UjetViewStyler.styleChatButton(it, button, drawableResId == 0) }
        }
    }

    /**
     * Run-time cursor drawable customization
     *
     * @param view The [EditText] for painting color on its cursor drawable
     * @param color Color resource id applied to the cursor drawable
     */
    fun setCursorColor(view: EditText, @ColorRes color: Int) {
        // Reaches into private TextView and editor fields by reflection, because this code sets
        // the cursor tint without a public API.
        try {
            val editorField = TextView::class.java.getDeclaredField("mEditor")
            editorField.isAccessible = true

            // Fetch cursor drawable res
            val f = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            f.isAccessible = true
            val cursorDrawableRes = f.getInt(view)

            val editor = editorField[view]
            val drawable = ContextCompat.getDrawable(view.context, cursorDrawableRes)
            drawable?.setColorFilter(
                ContextCompat.getColor(view.context, color),
                PorterDuff.Mode.SRC_IN
            )
            // The same tinted drawable fills both slots of the editor's cursor array.
            val drawables = arrayOf<Drawable?>(drawable, drawable)

            // Set new cursor drawable
            val cursorDrawableField = editor.javaClass.getDeclaredField("mCursorDrawable")
            cursorDrawableField.isAccessible = true
            cursorDrawableField[editor] = drawables
        } catch (ignored: Exception) {
            // Any exception is caught and only printed; if it is thrown before the last
            // assignment, the cursor keeps its previous drawable.
            ignored.printStackTrace()
        }
    }

    /**
     * Sets one typeface for a span range; StyleUtil uses it for menu titles, which take only a
     * CharSequence.
     */
    class CustomTypefaceSpan(private val typeface: Typeface) : MetricAffectingSpan() {

        override fun updateDrawState(paint: TextPaint) {
            paint.typeface = typeface
        }

        /**
         * Setting the typeface during measuring as well as drawing keeps the measured text width
         * equal to the drawn width.
         */
        override fun updateMeasureState(paint: TextPaint) {
            paint.typeface = typeface
        }
    }
}
