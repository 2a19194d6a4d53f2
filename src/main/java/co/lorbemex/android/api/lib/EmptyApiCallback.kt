package co.lorbemex.android.api.lib

/**
 * An [ApiCallback] that ignores what it is not given an override for.
 */
open class EmptyApiCallback<T> : ApiCallback<T> {
    override fun onResponse(httpRequest: HttpRequest, response: ApiResponse<T>) {}

    override fun onFailure(httpRequest: HttpRequest, throwable: Throwable) {}
}
