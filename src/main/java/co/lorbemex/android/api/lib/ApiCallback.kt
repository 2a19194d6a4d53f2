package co.lorbemex.android.api.lib

interface ApiCallback<T> {
    fun onResponse(request: HttpRequest, response: ApiResponse<T>)
    fun onFailure(request: HttpRequest, throwable: Throwable)
}
