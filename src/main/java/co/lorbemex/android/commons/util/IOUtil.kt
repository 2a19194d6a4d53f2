package co.lorbemex.android.commons.util

import java.io.Closeable
import java.io.IOException
import java.io.InputStream

object IOUtil {

    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: IOException) {
            // nothing to do
        }
    }

    @JvmStatic
    fun readString(inputStream: InputStream): String =
        inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
}
