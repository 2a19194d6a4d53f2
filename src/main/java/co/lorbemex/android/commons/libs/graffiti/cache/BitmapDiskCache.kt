/*
 * Writes a bitmap into the context's cache directory as a file named from the cache key. The
 * compress format comes from the source string through GraffitiUtil, and a null source skips the
 * write and returns false.
 */
package co.lorbemex.android.commons.libs.graffiti.cache

import android.content.Context
import android.graphics.Bitmap
import co.lorbemex.android.commons.libs.graffiti.GraffitiUtil

internal class BitmapDiskCache(private val context: Context?,
                               private val source: String?,
                               private val cacheKey: String?) : BitmapCache {

    override fun cache(bitmap: Bitmap): Boolean {
        if (source == null) {
            return false
        }
        val cacheFormat = GraffitiUtil.getCompressFormat(source)
        val cacheFile = GraffitiUtil.resolveFile(context?.cacheDir, cacheKey, cacheFormat)
        // An existing file is never overwritten: this returns false when the file is already
        // there, and otherwise writes at quality 100 and returns that write's result.
        return !cacheFile.exists()
                && GraffitiUtil.writeFile(bitmap, cacheFile, cacheFormat, 100)
    }

}
