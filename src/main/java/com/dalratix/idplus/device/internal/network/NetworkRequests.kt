package com.dalratix.idplus.device.internal.network

import retrofit2.Call

/** A failed call: its HTTP status (0 when no answer came) and what went wrong. */
internal class NetworkError(private val statusCode: Int, private val description: String) {
    fun statusCode() = statusCode

    fun description() = description
}

internal object NetworkRequests {
    /** Runs the call on the calling thread. */
    fun <T> execute(request: () -> Call<T>, onSuccess: (T) -> Unit, onError: (NetworkError) -> Unit) {
        val response = try {
            request().execute()
        } catch (e: Exception) {
            onError(NetworkError(0, e.toString()))
            return
        }
        val body = response.body()
        if (response.isSuccessful && body != null) onSuccess(body)
        else onError(NetworkError(response.code(), response.message()))
    }
}
