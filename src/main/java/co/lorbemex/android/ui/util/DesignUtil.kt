/*
 * Collects helpers for Android UI work: converting between dp, sp and pixels, looking up theme
 * colors, building rounded-rectangle, state-list and bitmap forms of drawables, and finding
 * typefaces. Most methods keep no state. findFont is the exception: it reads and writes
 * cachedFontMap, which is shared by every call for the life of the object. Once a font has been
 * found, later calls with the same key return it from the map instead of searching again.
 */
package co.lorbemex.android.ui.util

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.WindowManager

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.res.ResourcesCompat

import com.fullstory.FS

import java.io.File

import kotlin.math.roundToInt

object DesignUtil {
    private val BITMAP_CONFIG = Bitmap.Config.ARGB_8888
    /**
     * Side length in pixels of the bitmap drawn for a ColorDrawable, which has no intrinsic size;
     * one flat color needs only a tiny bitmap.
     */
    private const val COLOR_DRAWABLE_DIMENSION = 2

    /**
     * Keyed by bare file name for asset fonts and by the full path for res/font fonts; a key may
     * map to null, and findFont returns that null as a hit.
     */
    private val cachedFontMap = hashMapOf<String/*font name*/, Typeface?/*typeface*/>()

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Float {
        val r = context.resources
        // Scales by display density: 16 dp at density 2.0 gives 32.0 px, and the result is not
        // rounded.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.displayMetrics)
    }

    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Float {
        return dpToPx(context, dp.toFloat())
    }

    @JvmStatic
    fun resolveColor(context: Context, attr: Int): Int {
        return resolveColor(context, attr, 0)
    }

    /**
     * Reads one theme attribute through a TypedArray and returns fallback when the attribute is
     * unset; recycle sits in finally so the array is released even if getColor throws.
     */
    fun resolveColor(context: Context, attr: Int, fallback: Int): Int {
        val array = context.theme.obtainStyledAttributes(intArrayOf(attr))
        return try {
            array.getColor(0, fallback)
        } finally {
            array.recycle()
        }
    }

    /**
     * strokeWidth is in pixels, and cornerRadiusPx applies to all four corners alike.
     */
    @JvmStatic
    fun createRoundedRectangleDrawable(color: Int,
            strokeColor: Int,
            strokeWidth: Int,
            cornerRadiusPx: Float
    ): Drawable {
        val rectShape = GradientDrawable()
        rectShape.shape = GradientDrawable.RECTANGLE
        rectShape.setColor(color)
        rectShape.setStroke(strokeWidth, strokeColor)
        rectShape.cornerRadius = cornerRadiusPx
        return rectShape
    }

    /**
     * Searches in a fixed order and returns the first hit: the cache, the asset root,
     * assets/fonts, assets/iconfonts, the default font in the asset root, then res/font resources.
     * If every step misses, it returns the passed typeface or Typeface.DEFAULT, which is also
     * returned at once for a null or empty fontPath.
     */
    @JvmStatic
    fun findFont(context: Context,
            fontPath: String?,
            defaultFontPath: String?,
            typeface: Typeface? = null
    ): Typeface? {
        if (fontPath.isNullOrEmpty()) {
            return typeface ?: Typeface.DEFAULT
        }

        val defaultFileName = if (defaultFontPath.isNullOrEmpty()) {
            ""
        } else {
            File(defaultFontPath).name
        }
        val fileName = File(fontPath).name

        // containsKey is used rather than a null check, so a cached null is returned instead of
        // triggering a new search.
        if (cachedFontMap.containsKey(fileName)) {
            return cachedFontMap[fileName]
        }

        if (cachedFontMap.containsKey(fontPath)) {
            return cachedFontMap[fontPath]
        }

        // First find from assets dir

        // If fontPath is full filename
        try {
            val assetManager = context.resources.assets

            val rootAssets = assetManager.list("")
            // The root listing is matched against the whole fontPath but the load uses fileName;
            // the two are the same string when fontPath has no directory part.
            if (rootAssets?.asList()?.contains(fontPath) == true) {
                val foundTypeface = FS.typefaceCreateFromAsset(context.assets, fileName)
                cachedFontMap[fileName] = foundTypeface
                return foundTypeface
            }

            // pref to check in fonts dir
            val fontsAssets = assetManager.list("fonts")
            if (fontsAssets?.asList()?.contains(fileName) == true) {
                val foundTypeface = FS.typefaceCreateFromAsset(context.assets, "fonts/$fileName")
                cachedFontMap[fileName] = foundTypeface
                return foundTypeface
            }

            // next alternate to check in iconfonts dir
            val iconFontAssets = assetManager.list("iconfonts")
            if (iconFontAssets?.asList()?.contains(fileName) == true) {
                val foundTypeface = FS.typefaceCreateFromAsset(context.assets, "iconfonts/$fileName")
                cachedFontMap[fileName] = foundTypeface
                return foundTypeface
            }

            // Then find default font name from the assets for safe side
            if (defaultFontPath?.isNotEmpty() == true) {
                if (assetManager.list("")?.asList()?.contains(defaultFontPath) == true) {
                    val foundTypeface = FS.typefaceCreateFromAsset(context.assets, defaultFontPath)
                    // Cached under the default's file name, so a later call that asks for that
                    // file by name finds it in the map.
                    cachedFontMap[defaultFileName] = foundTypeface
                    return foundTypeface
                }
            }
        } catch (ignore: Exception) {
            // go to the next step
        }

        // Finally find from font resources
        try {
            if (fontPath.startsWith("res/font/")) {
                // Takes the name before the first dot, so res/font/open_sans.ttf gives open_sans,
                // and looks it up as a font resource of this package. A name with no dot makes
                // indexOf return -1, substring throws, and the catch leads to the fallback.
                val typefaceResId = fileName.substring(0, fileName.indexOf("."))
                        .let {
                            context.resources
                                    .getIdentifier(it, "font", context.packageName)
                        }
                // getIdentifier returns 0 when no such resource exists.
                if (typefaceResId > 0) {
                    val foundTypeface = ResourcesCompat.getFont(context, typefaceResId)
                    cachedFontMap[fontPath] = foundTypeface
                    return foundTypeface
                }
            }
        } catch (ignore: Exception) {
        }
        return typeface ?: Typeface.DEFAULT
    }

    @JvmStatic
    fun getBitmapFromDrawable(drawable: Drawable?): Bitmap? {
        drawable ?: return null

        var bitmap: Bitmap? = null

        // A BitmapDrawable's own bitmap is returned without drawing; any other drawable is
        // rendered onto a new ARGB_8888 bitmap.
        when (drawable) {
            is BitmapDrawable -> {
                bitmap = drawable.bitmap
            }
            else -> {
                try {
                    val drawnBitmap = when (drawable) {
                        is ColorDrawable -> {
                            Bitmap.createBitmap(COLOR_DRAWABLE_DIMENSION,
                                    COLOR_DRAWABLE_DIMENSION,
                                    BITMAP_CONFIG)
                        }
                        else -> {
                            // A drawable with no intrinsic size reports -1, so createBitmap
                            // throws; the trace is printed and null is returned.
                            Bitmap.createBitmap(drawable.intrinsicWidth,
                                    drawable.intrinsicHeight,
                                    BITMAP_CONFIG)
                        }
                    }

                    val canvas = Canvas(drawnBitmap)
                    with(drawable) {
                        // Bounds cover the whole bitmap so the drawable fills it when drawn.
                        setBounds(0, 0, canvas.width, canvas.height)
                        draw(canvas)
                    }
                    bitmap = drawnBitmap
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return bitmap
    }

    @JvmStatic
    fun getColor(context: Context, @ColorRes id: Int): Int {
        return context.getColor(id)
    }

    /**
     * Returns a color that can be more depending on color state or not, for example
     * if `isFocused` return focusColor especially for full background drawable
     *
     * @param defaultColor for state list color
     * @param focusColor colors to apply for `isPressed` and `isFocused`
     *
     * @return StateListColor values
     */
    @JvmStatic
    fun getColorStateList(defaultColor: Int, focusColor: Int): ColorStateList {
        // A ColorStateList uses the first row whose states all match, so pressed wins over
        // focused, and the enabled row applies only when neither of those matches.
        val states = arrayOf(
                intArrayOf(android.R.attr.state_pressed),
                intArrayOf(android.R.attr.state_focused),
                intArrayOf(android.R.attr.state_enabled)
        )
        val colors = intArrayOf(focusColor, focusColor, defaultColor)
        return ColorStateList(states, colors)
    }

    @JvmStatic
    fun getDisplayMetrics(context: Context): DisplayMetrics {
        // Fills a new DisplayMetrics from the default display of the application context's window
        // manager.
        return DisplayMetrics().also {
            (context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                    .defaultDisplay.getMetrics(it)
        }
    }

    @JvmStatic
    fun getStateListDrawable(normalDrawable: Drawable, focusDrawable: Drawable): StateListDrawable {
        // Rows match in order: pressed shows focusDrawable, while focused and enabled both show
        // normalDrawable.
        return StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_pressed), focusDrawable)
            addState(intArrayOf(android.R.attr.state_focused), normalDrawable)
            addState(intArrayOf(android.R.attr.state_enabled), normalDrawable)
        }
    }

    @JvmStatic
    fun pxToSp(context: Context, px: Float): Int {
        // scaledDensity includes the user's font scale, and the result is rounded to the nearest
        // int: 42 px at 3.0 gives 14 sp.
        return (px / context.resources.displayMetrics.scaledDensity).roundToInt()
    }

    @JvmStatic
    fun spToPx(context: Context, sp: Float): Int {
        // 14 sp at scaledDensity 2.625 gives 36.75, which rounds to 37 px.
        return (sp * context.resources.displayMetrics.scaledDensity).roundToInt()
    }

    fun getDimensionPixelSize(context: Context, @DimenRes dimensionRes: Int): Int {
        return context.resources.getDimensionPixelSize(dimensionRes)
    }
}
