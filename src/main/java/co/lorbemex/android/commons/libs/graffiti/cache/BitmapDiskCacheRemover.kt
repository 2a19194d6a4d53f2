/*
 * Deletes the file that BitmapDiskCache would write for the same context, source and key, and
 * ignores the bitmap it is given; a null source returns false.
 */
package co.lorbemex.android.commons.libs.graffiti.cache

import android.content.Context
import android.graphics.Bitmap
import co.lorbemex.android.commons.libs.graffiti.GraffitiUtil

internal class BitmapDiskCacheRemover(private val context: Context?,
                                      private val source: String?,
                                      private val cacheKey: String?) : BitmapCache {

    override fun cache(bitmap: Bitmap): Boolean {
        if (source == null) return false
        val cacheFormat = GraffitiUtil.getCompressFormat(source)
        val cacheFile = GraffitiUtil.resolveFile(context?.cacheDir, cacheKey, cacheFormat)
        // Returns true only when the file existed and the delete succeeded.
        return cacheFile.exists() && cacheFile.delete()
    }

}
