package co.lorbemex.android.api.lib

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Sends one request over HttpURLConnection and hands the response to [callback].
 */
internal class HttpProcessor(
    private val request: HttpRequest,
    private val followRedirects: Boolean,
    private val callback: HttpCallback
) : Runnable {

    override fun run() {
        val connection: HttpURLConnection
        val response: HttpResponse
        try {
            val url = request.url + (request.extraPath ?: "")
            connection = URL(url).openConnection() as HttpURLConnection
            connection.instanceFollowRedirects = followRedirects
            connection.requestMethod = request.method.value
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            request.headers?.forEach { (name, value) -> connection.setRequestProperty(name, value) }
            request.body?.let { body ->
                if (request.headers?.containsKey("Content-Type") != true) {
                    connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
                }
                connection.doOutput = true
                connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            }
            val statusCode = connection.responseCode
            val stream = (if (statusCode >= 400) connection.errorStream else connection.inputStream)
                ?: "".byteInputStream()
            response = HttpResponse(statusCode, HttpHeaders(connection.headerFields), stream)
        } catch (e: IOException) {
            callback.onFailure(request, e)
            return
        }
        callback.onResponse(request, response)
    }

    private companion object {
        const val TIMEOUT_MS = 30_000
    }
}
