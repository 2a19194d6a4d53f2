package co.lorbemex.android.api.lib

/**
 * [body] holds the parsed body below 400, else the server's error message.
 */
class ApiResponse<out T>(
    @JvmField val code: Int,
    @JvmField val rawBody: String,
    @JvmField val body: T?,
    @JvmField val headers: HttpHeaders
)
