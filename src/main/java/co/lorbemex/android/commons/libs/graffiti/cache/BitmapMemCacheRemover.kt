package co.lorbemex.android.commons.libs.graffiti.cache

import android.graphics.Bitmap

/**
 * The bitmap is ignored. Drops the memory cache entry of this key, false if there was none.
 */
internal class BitmapMemCacheRemover(private val cacheKey: String) : BitmapCache {

    override fun cache(bitmap: Bitmap): Boolean = BitmapMemCache.remove(cacheKey) != null
}
