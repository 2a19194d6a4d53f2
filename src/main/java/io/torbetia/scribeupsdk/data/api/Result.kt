package io.torbetia.scribeupsdk.data.api

import io.torbetia.scribeupsdk.data.models.SubscriptionManagerError

/**
 * Outcome of a server call. Status code 0 marks a failure that never reached the server.
 */
sealed class Result<out T> {
    data class Success<out T>(val body: T?, val code: Int) : Result<T>()
    data class Error(
        val statusCode: Int,
        val errorMessage: String?,
        val error: SubscriptionManagerError? = null
    ) : Result<Nothing>()
}
