package co.lorbemex.android.api.lib

import co.lorbemex.android.common.TaskCallback

/**
 * Hands a 200 response's body to a [TaskCallback]; anything else is a failure.
 */
open class TaskCallbackWrapper<T>(private val callback: TaskCallback<T>) : ApiCallback<T> {
    override fun onResponse(request: HttpRequest, response: ApiResponse<T>) {
        val body = response.body
        if (response.code == 200 && body != null) callback.onTaskSuccess(body) else callback.onTaskFailure()
    }

    override fun onFailure(request: HttpRequest, throwable: Throwable) {
        callback.onTaskFailure()
    }
}
