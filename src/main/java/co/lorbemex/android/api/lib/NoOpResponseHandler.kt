/*
 * A two-argument function object that ignores the request and the ApiResponse.
 */
package co.lorbemex.android.api.lib

object NoOpResponseHandler : Function2<HttpRequest, ApiResponse<Any>, Unit> {
    override fun invoke(p1: HttpRequest, p2: ApiResponse<Any>) {
    }
}
