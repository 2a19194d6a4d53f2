/*
 * Retrofit interface for one suspending POST that sends caller-supplied headers and a
 * TransactionRequest body.
 */
package com.dalratix.docv.reactnative

import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST

interface TransactionService {

    @POST("api/5.0/documents/request")
    suspend fun createTransaction(
        @HeaderMap headers: Map<String, String>,
        @Body request: TransactionRequest
    ): Any
}
