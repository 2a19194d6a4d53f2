package co.lorbemex.android.api.lib

import java.io.InputStream

class HttpResponse(private val statusCode: Int, private val headers: HttpHeaders, private val body: InputStream) {
    fun statusCode(): Int = statusCode
    fun headers(): HttpHeaders = headers
    fun bodyStream(): InputStream = body
}
