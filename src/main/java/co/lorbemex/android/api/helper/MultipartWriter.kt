/*
 * Streams a multipart/form-data request body into an HttpURLConnection. The constructor configures
 * the connection, declares the boundary in Content-Type and opens the output stream, so it must
 * run before anything else. Each write call emits one part, and finish must be called once, last,
 * to write the closing boundary. Text goes through the PrintWriter while file bytes go straight to
 * the raw stream, which is why the writer is flushed around each file.
 */
package co.lorbemex.android.api.helper

import co.lorbemex.android.api.lib.MultipartContent
import java.io.File
import java.io.FileInputStream
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.net.HttpURLConnection
import kotlin.io.use

class MultipartWriter(connection: HttpURLConnection, charset: String) {

    /**
     * This is the part separator, which must not appear inside any part's content.
     */
    private val boundary = "===" + System.currentTimeMillis() + "==="

    /**
     * Request properties must be set before the output stream is obtained, because obtaining it
     * connects.
     */
    private val outputStream: OutputStream = connection.run {
        useCaches = false
        doOutput = true
        doInput = true
        setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
        connection.outputStream
    }

    /**
     * PrintWriter auto-flush applies only to println/printf/format, not append, so the explicit
     * flush calls below are required.
     */
    private val writer = PrintWriter(OutputStreamWriter(outputStream, charset), true)

    fun finish() {
        // Closing the writer also closes the connection's output stream, so no writes may follow.
        writer.append("--$boundary--").append(LINE_FEED).close()
    }

    fun write(content: MultipartContent) = if (content.isFile) {
        write(content.fileFieldName, content.fileName, content.contentType, content.file)
    } else {
        write(content.name, content.value)
    }

    fun write(name: String, fileName: String, contentType: String, file: File) {
        writer.run {
            append("--$boundary").append(LINE_FEED)
            append("Content-Disposition: form-data; name=\"$name\"; filename=\"$fileName\"")
                .append(LINE_FEED)
            append("Content-Type: $contentType").append(LINE_FEED)
            append("Content-Transfer-Encoding: binary").append(LINE_FEED)
            append(LINE_FEED)
            // The headers must reach the stream before the raw file bytes that are written below.
            flush()
        }
        FileInputStream(file).use { input ->
            input.copyTo(outputStream, 4096)
        }
        outputStream.flush()
        // The CRLF ends the file part so that the next boundary starts on its own line.
        writer.append(LINE_FEED).flush()
    }

    fun write(name: String, value: String) {
        writer.run {
            append("--$boundary").append(LINE_FEED)
            append("Content-Disposition: form-data; name=\"$name\"").append(LINE_FEED)
            append(LINE_FEED)
            append(value).append(LINE_FEED)
            flush()
        }
    }

    companion object {
        private const val LINE_FEED = "\r\n"
    }
}
