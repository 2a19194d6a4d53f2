/*
 * Declares the Retrofit POST endpoints that create a customer session and a session window, and
 * that upload a capture and behavior session data. Each method takes its Authorization header
 * value from the caller and returns an unexecuted Call.
 */
package com.dalratix.idplus.device.internal.api

import com.dalratix.idplus.device.internal.behavior.model.SessionDataRequest
import com.dalratix.idplus.device.internal.behavior.model.SessionDataResponse
import com.dalratix.idplus.device.internal.sigmaDeviceV2.model.CreateCustomerSession
import com.dalratix.idplus.device.internal.sigmaDeviceV2.model.CreateSessionWindowRequest
import com.dalratix.idplus.device.internal.sigmaDeviceV2.model.CreateSessionWindowResponse

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

internal interface DeviceApi {
    /**
     * The customer session response comes back as a raw ResponseBody, which the caller has to
     * read.
     */
    @Headers("Content-Type: application/json")
    @POST("api/v1/customer-session")
    fun createCustomerSession(@Header("Authorization") keyValue: String, @Body body: CreateCustomerSession): Call<ResponseBody>

    @Headers("Content-Type: application/json")
    @POST("api/v1/session-window")
    fun createSessionWindow(@Header("Authorization") token: String, @Body body: CreateSessionWindowRequest): Call<CreateSessionWindowResponse>

    /**
     * Unlike the other endpoints, the capture upload sends no request body; the caller passes only
     * the header.
     */
    @Headers("Content-Type: application/json")
    @POST("api/v1/capture")
    fun uploadCapture(@Header("Authorization") jws: String): Call<ResponseBody>

    @Headers("Content-Type: application/json")
    @POST("api/v1/session-data")
    fun uploadSessionData(@Header("Authorization")jws : String,@Body sessionDataRequest: SessionDataRequest) : Call<SessionDataResponse>
}
