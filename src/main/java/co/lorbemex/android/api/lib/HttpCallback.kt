package co.lorbemex.android.api.lib

import java.io.IOException

interface HttpCallback {
    fun onFailure(request: HttpRequest, e: IOException)
    fun onResponse(request: HttpRequest, response: HttpResponse)
}
