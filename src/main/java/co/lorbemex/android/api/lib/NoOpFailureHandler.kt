/*
 * A two-argument function object that ignores the request and the throwable.
 */
package co.lorbemex.android.api.lib

object NoOpFailureHandler : Function2<HttpRequest, Throwable, Unit> {
    override fun invoke(p1: HttpRequest, p2: Throwable) {
    }
}
