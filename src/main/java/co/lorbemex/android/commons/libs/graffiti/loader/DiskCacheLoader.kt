/*
 * Returns an image file that is already in the app cache directory, or null when source is null or
 * no such file exists. Nothing is downloaded or written here.
 */
package co.lorbemex.android.commons.libs.graffiti.loader

import android.content.Context
import co.lorbemex.android.commons.libs.graffiti.GraffitiUtil
import java.io.File

/**
 * A loader for exposing disk cached image file.
 */
class DiskCacheLoader(private val context: Context?, private val source: String?, private val cacheKey: String?) : ImageLoader {
    override fun load(): File? {
        // A null source ends the lookup before any cache path is resolved.
        if (source == null) {
            return null
        }

        val format = GraffitiUtil.getCompressFormat(source)
        val file = GraffitiUtil.resolveFile(context?.cacheDir, cacheKey, format)

        return if (file.exists()) {
            file
        } else {
            null
        }
    }
}
