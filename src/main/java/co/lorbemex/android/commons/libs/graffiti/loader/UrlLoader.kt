/*
 * Downloads the image at urlString over HTTP into a cache file named from cacheKey and the URL's
 * format, blocking the calling thread. It returns the written file, or null when the URL is null
 * or the download fails.
 */
package co.lorbemex.android.commons.libs.graffiti.loader

import android.content.Context
import co.lorbemex.android.commons.libs.graffiti.GraffitiUtil
import co.lorbemex.android.commons.util.FileUtil
import com.fullstory.FS
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * A loader for loading file via HTTP.
 *
 * This loading blocks caller thread.
 */
class UrlLoader(private val context: Context?, private val urlString: String?, private val cacheKey: String?) : ImageLoader {

    override fun load(): File? {
        if (urlString == null) {
            return null
        }

        val format = GraffitiUtil.getCompressFormat(urlString)
        val file = GraffitiUtil.resolveFile(context?.cacheDir, cacheKey, format)

        var conn: HttpURLConnection? = null
        try {
            conn = FS.urlconnection_wrapInstance(URL(urlString).openConnection()) as HttpURLConnection
            conn.inputStream.use {
                FileUtil.copyInputStreamToFile(it, file)
            }
            // A copy that left no file gives null here, while an IOException is printed and falls
            // through to the null at the end.
            return if (file.exists()) file else null
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // This runs after the early return as well as after a failure, so the connection is
            // released in every case.
            conn?.disconnect()
        }

        return null
    }
}
