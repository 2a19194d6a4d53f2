/*
 * Copies the content behind a Uri into a cache file found from cacheKey and a format that
 * GraffitiUtil reads from the Uri, then returns that file if it exists.
 */
package co.lorbemex.android.commons.libs.graffiti.loader

import android.content.Context
import android.net.Uri
import co.lorbemex.android.commons.libs.graffiti.GraffitiUtil
import co.lorbemex.android.commons.util.FileUtil
import java.io.File
import java.io.IOException

/**
 * A loader for loading file in Uri.
 */
class UriLoader(private val context: Context?, private val uri: Uri, private val cacheKey: String?) : ImageLoader {
    override fun load(): File? {
        val format = GraffitiUtil.getCompressFormat(context, uri)
        val file = GraffitiUtil.resolveFile(context?.cacheDir, cacheKey, format)

        // An IOException is printed and swallowed, and a null context or resolver skips the copy.
        // In both cases the existence check below decides the result, so a file cached earlier can
        // still be returned.
        try {
            context?.contentResolver?.openInputStream(uri)?.use {
                FileUtil.copyInputStreamToFile(it, file)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return if (file.exists()) {
            file
        } else {
            null
        }
    }
}
