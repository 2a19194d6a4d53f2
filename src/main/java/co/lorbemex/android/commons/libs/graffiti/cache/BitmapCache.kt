package co.lorbemex.android.commons.libs.graffiti.cache

import android.graphics.Bitmap

/**
 * Implementations carry their own key; the result reports whether the step took effect.
 */
interface BitmapCache {

    /**
     * cache the given bitmap with already given cacheKey
     */
    fun cache(bitmap: Bitmap): Boolean
}
