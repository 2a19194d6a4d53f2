package co.lorbemex.android.commons.util

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.util.DisplayMetrics

object ResizeTextAccessibilityUtil {

    private val SHARED_PREFERENCE_KEY =
        "co.lorbemex.android.preferences.app" + ".internal_data"
    private val RESIZE_DISPLAY_SIZE_KEY = "resize_display_size"
    private val RESIZE_FONT_SIZE_KEY = "resize_font_size"

    /**
     * Process-wide flags set by callers; when true they override the scale checks below.
     */
    var isFontSizeAdjustedAfterShrunken = false
    var isFontSizeAdjustedAfterExceeding = false

    const val MAX_FONT_SIZE = 2.0f
    const val FONT_DISPLAY_SIZE_TO_HIDE_ICON = 2.75f
    /**
     * Added by default when saving, so the cached font size never equals the live scale. For
     * example, 1.3 is stored as 1.3001.
     */
    private val FONT_SIZE_SUFFIX = 0.0001f

    var chatTimestampFontSize = 0f

    /**
     * A missing configuration yields 0, which counts as shrunk below the limit. A missing cache
     * entry never matches a positive live scale.
     */
    private val DEFAULT_FONT_SIZE = 0f
    private val MIN_FONT_SIZE = 1.0f
    private val MIN_DISPLAY_SIZE = 1.0f
    private val MEDIUM_DISPLAY_SIZE = 1.1f
    private val MAX_DISPLAY_SIZE = 1.2f

    private val FONT_SIZE_WITH_MIN_DISPLAY_SIZE = 1.8f
    private val FONT_SIZE_WITH_MEDIUM_DISPLAY_SIZE =  1.6f
    private val FONT_SIZE_WITH_MAX_DISPLAY_SIZE = 1.5f

    private fun getMaxFontSize(fontSize: Float, maxFontSize: Float): Float {
        return if (fontSize >= maxFontSize) {
            maxFontSize
        } else {
            fontSize
        }
    }

    /**
     * Get max font size is the scaled pixel unit used to display text size.
     * Font size can be up to 2.0x.
     *
     * @param context the [Context] used to access system services
     * @return the font size up to 2.0x
     */
    fun getMaxFontSize(context: Context): Float {
        // The font scale is capped by a ceiling that falls as the display scale rises. A display
        // of exactly 1.1 stays in the 1.8 band and exactly 1.2 uses 1.5. For example, display 1.15
        // with font 1.9 returns 1.6.
        val fontScale = getFontScale(context)
        val displayDensityScaleFactor = getDisplayDensityScaleFactor(context)
        return if (displayDensityScaleFactor >= MAX_DISPLAY_SIZE) {
            getMaxFontSize(fontScale, FONT_SIZE_WITH_MAX_DISPLAY_SIZE)
        } else if (displayDensityScaleFactor > MEDIUM_DISPLAY_SIZE) {
            getMaxFontSize(fontScale, FONT_SIZE_WITH_MEDIUM_DISPLAY_SIZE)
        } else if (displayDensityScaleFactor > MIN_DISPLAY_SIZE) {
            getMaxFontSize(fontScale, FONT_SIZE_WITH_MIN_DISPLAY_SIZE)
        } else {
            getMaxFontSize(fontScale, MAX_FONT_SIZE)
        }
    }

    /**
     * Get cached display size is the density pixel unit used to display resolution size.
     *
     * @param context the [Context] used to access shared preferences
     * @return always return the default font size if the cache is not stored.
     */
    private fun getCachedDisplaySize(context: Context): Float {
        val preferences = getCachedPreferences(context)
        return preferences.getFloat(RESIZE_DISPLAY_SIZE_KEY, DEFAULT_FONT_SIZE)
    }

    /**
     * Get cached font size is the scaled pixel unit used to display text size.
     *
     * @param context the [Context] used to access shared preferences
     * @return always return the default font size if the cache is not stored.
     */
    private fun getCachedFontSize(context: Context): Float {
        val preferences = getCachedPreferences(context)
        return preferences.getFloat(RESIZE_FONT_SIZE_KEY, DEFAULT_FONT_SIZE)
    }

    /**
     * Are we using a large display size?
     *
     * @return true if the display size is increase
     */
    private fun isDisplaySizeIncreased(context: Context): Boolean {
        return getDisplayDensityScaleFactor(context) > MIN_DISPLAY_SIZE
    }

    /**
     * Are we using a large text accessibility setting?
     *
     * @return true if the font size is increase
     */
    private fun isFontSizeIncreased(context: Context): Boolean {
        return getFontScale(context) > MIN_FONT_SIZE
    }

    private fun getCachedPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(SHARED_PREFERENCE_KEY, Context.MODE_PRIVATE)
    }

    /**
     * Get font scale is the scaled pixel unit used to display text size.
     *
     * @param context the [Context] used to access system services
     * @return always return the default font size if configuration doesn't exist.
     */
    private fun getFontScale(context: Context): Float {
        val configuration = context.resources.configuration
        return configuration?.fontScale ?: DEFAULT_FONT_SIZE
    }

    /**
     * Get the current display size is the density pixel unit.
     *
     * @param context the [Context] used to access system services
     * @return the display scale factor
     */
    fun getDisplayDensityScaleFactor(context: Context): Float {
        val metrics = context.resources.displayMetrics
        // A value of 1.0 means the current density equals the device's stable density. For
        // example, 480 over 420 gives about 1.14.
        return metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEVICE_STABLE
    }

    /**
     * Sum of the display size and font size.
     *
     * @return the sum of the display size and font size.
     */
    fun getFontAndDisplaySize(context: Context): Float {
        val fontScale = getFontScale(context)
        val displayDensityScaleFactor = getDisplayDensityScaleFactor(context)
        return displayDensityScaleFactor + fontScale
    }

    /**
     * Is the display size or font size is maxed out.
     *
     * @return true if the fonts and display size are maxed out
     */
    fun isFontAndDisplaySizeMaxedOut(context: Context): Boolean {
        val fontScale = getFontScale(context)
        val displayDensityScaleFactor = getDisplayDensityScaleFactor(context)
        // After the exceeding adjustment the threshold drops to font 1.5 with display at least
        // 1.2. Otherwise it needs font 2.0 and display strictly above 1.2.
        return if (isFontSizeAdjustedAfterExceeding) {
            fontScale >= FONT_SIZE_WITH_MAX_DISPLAY_SIZE && displayDensityScaleFactor >= MAX_DISPLAY_SIZE
        } else {
            fontScale >= MAX_FONT_SIZE && displayDensityScaleFactor > MAX_DISPLAY_SIZE
        }
    }

    /**
     * Is the font size exceeded the limit who can taps the small accessibility icon he can see on the chat view
     * to increase zoom/font and see the icon should be hidden.
     *
     * @return true if the font size was adjusted after exceeding, the font scale is equal or greater than 2.0
     *          with a display density scale factor greater than 1.0, or the font scale is greater than 1.0
     *          with a display density scale factor greater than 1.2
     */
    fun isFontSizeExceededLimit(context: Context): Boolean {
        val fontScale = getFontScale(context)
        val displayDensityScaleFactor = getDisplayDensityScaleFactor(context)

        // Once the exceeding flag is set, this returns true whatever the current scales are.
        return (isFontSizeAdjustedAfterExceeding
                || (fontScale >= MAX_FONT_SIZE && displayDensityScaleFactor > MIN_DISPLAY_SIZE)
                || (fontScale > MIN_FONT_SIZE && displayDensityScaleFactor > MAX_DISPLAY_SIZE))
    }

    /**
     * Is the font size decreased of below 1.0 size, who can taps on the large accessibility icon
     * he can see on the chat view to decrease zoom/font and see the icon should be changed to small icon.
     *
     * @return true if the font size was adjusted after shrinking, or the display density scale factor
     *          is less than 1.0, or the font scale is less than 1.0
     */
    fun isFontSizeShrunkenBelowLimit(context: Context): Boolean {
        val fontScale = getFontScale(context)
        val displayDensityScaleFactor = getDisplayDensityScaleFactor(context)

        return isFontSizeAdjustedAfterShrunken || fontScale < MIN_FONT_SIZE ||
                displayDensityScaleFactor < 1f
    }

    /**
     * Are we using a large text accessibility setting?
     *
     * @param context the [Context] used to access system services
     * @return true if the font scale or display size is increased
     */
    fun isLargeTextAccessibilityEnabled(context: Context): Boolean {
        return isFontSizeIncreased(context) || isDisplaySizeIncreased(context)
    }

    /**
     * Has the zoom/font size is changed compared to the cached value?
     *
     * @return true if the [RESIZE_DISPLAY_SIZE_KEY] and [RESIZE_FONT_SIZE_KEY] is changed. i.e:
     *         [getFontScale] != [getCachedFontSize] and/or
     *         [getDisplayDensityScaleFactor] != [getCachedDisplaySize]
     */
    fun isResizeAccessibilityConfigUpdated(context: Context): Boolean {
        val cachedFontSize = getCachedFontSize(context)
        val cachedDisplaySize = getCachedDisplaySize(context)

        val fontScale = getFontScale(context)
        val displayDensityScaleFactor = getDisplayDensityScaleFactor(context)

        // Exact float comparison. After a default save with the suffix, this keeps returning true
        // until the value is saved with appendFontSuffix set to false.
        return cachedFontSize != fontScale || cachedDisplaySize != displayDensityScaleFactor
    }

    /**
     * Saves the display size and font size into the preference as cache.
     * @param context the [Context] which can be used to access shared preference
     * @param fontSize to update the cached font size
     * @param displaySize to update the cached display size
     * @param appendFontSuffix toggle to append the font zoom/size suffix
     */
    fun saveResizeAccessibilityConfig(
            context: Context,
            fontSize: Float,
            displaySize: Float,
            appendFontSuffix: Boolean = true
    ) {
        // apply writes asynchronously, but reads through the same preferences see the new values
        // immediately.
        getCachedPreferences(context).edit()
                .putFloat(RESIZE_FONT_SIZE_KEY, if (appendFontSuffix) fontSize + FONT_SIZE_SUFFIX else fontSize)
                .putFloat(RESIZE_DISPLAY_SIZE_KEY, displaySize)
                .apply()
    }
}
