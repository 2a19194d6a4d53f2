/*
 * Stateless helpers for Graffiti's disk handling. They derive cache keys from source strings,
 * choose a compression format from an extension or MIME type, build the cache file name and write
 * a bitmap to it.
 */
package co.lorbemex.android.commons.libs.graffiti

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.MimeTypeMap

import co.lorbemex.android.modulemanager.entrypoints.log.Logger

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object GraffitiUtil {

    fun getCompressFormat(path: String): Bitmap.CompressFormat {
        // Only an extension ending in "jpg" picks JPEG; for example, "photo.webp" or a path with
        // no extension gives PNG.
        return if (MimeTypeMap.getFileExtensionFromUrl(path).endsWith("jpg")) Bitmap.CompressFormat.JPEG
        else Bitmap.CompressFormat.PNG
    }

    fun getCompressFormat(context: Context?, uri: Uri): Bitmap.CompressFormat {
        // For content URIs the format comes from the resolver's MIME type. A null context or an
        // unknown type leads to PNG.
        return if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            var type = context?.contentResolver?.getType(uri)
            val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type)

            if (extension?.endsWith("jpg") == true) Bitmap.CompressFormat.JPEG
            else Bitmap.CompressFormat.PNG
        } else if (uri.scheme?.startsWith("http") == true || uri.scheme == ContentResolver.SCHEME_FILE) {
            getCompressFormat(uri.toString())
        } else {
            Bitmap.CompressFormat.PNG
        }
    }

    /**
     * Folds the size into the hashed text, so the same source at different sizes gets different
     * keys.
     */
    fun getCacheKey(path: String, width: Int, height: Int): String {
        return getCacheKey("${path}_${width}x${height}")
    }

    fun getCacheKey(path: String): String {
        try {
            val algorithm = "MD5"
            val digest = MessageDigest.getInstance(algorithm)
            val bytes = digest.digest(path.toByteArray())
            // Each digest byte is masked to 0..255 and padded to two hex digits, so byte -1
            // becomes "ff". The 16 MD5 bytes form a 32-character lowercase key.
            return bytes.map {
                (0xFF and it.toInt()).toString(16).padStart(2, '0')
            }.reduce { acc, s ->
                acc + s
            }
        } catch (e: NoSuchAlgorithmException) {
            // Falls back to the hash code of the path below.
        }

        // Reached only if MD5 is unavailable. The key is then the decimal hash code, which may be
        // negative.
        return "${path.hashCode()}"
    }

    fun resolveFile(dir: File?, cacheKey: String?, compressFormat: Bitmap.CompressFormat): File {
        // Any format other than PNG gets the ".jpg" suffix.
        val filename = when (compressFormat) {
            Bitmap.CompressFormat.PNG -> "$cacheKey.png"
            else -> "$cacheKey.jpg"
        }
        return File(dir, filename)
    }

    /**
     * FileOutputStream is closed by use. The method returns false only when an IOException is
     * thrown.
     */
    fun writeFile(bitmap: Bitmap, file: File, compressFormat: Bitmap.CompressFormat, quality: Int): Boolean {
        return try {
            val fos = FileOutputStream(file)
            fos.use {
                bitmap.compress(compressFormat, quality, it)
            }
            Logger.d("Succeed to write a bitmap to file: %s", file.absolutePath)
            true
        } catch (e: IOException) {
            Logger.w(e, "saveTempFile failed")
            false
        }
    }
}
