package com.dalratix.docv.capturesdk.common.network.transport

import com.dalratix.docv.capturesdk.common.network.model.stepup.DeviceSessionRequest
import com.dalratix.docv.capturesdk.common.network.model.stepup.modules.ModuleSubmissionRequest
import com.dalratix.docv.capturesdk.common.network.model.stepup.modules.ResponseWrapper
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

internal interface StepUpApiService {
    @POST("api/v1/session")
    suspend fun startSession(@HeaderMap headers: Map<String, String>): Response<ResponseWrapper>

    @GET("api/v1/module")
    suspend fun loadModule(@HeaderMap headers: Map<String, String>): Response<ResponseWrapper>

    @POST("api/v1/module")
    suspend fun submitModule(
        @HeaderMap headers: Map<String, String>,
        @Body request: ModuleSubmissionRequest
    ): Response<ResponseWrapper>

    @Multipart
    @POST("api/v1/module/document")
    suspend fun submitDocument(
        @HeaderMap headers: Map<String, String>,
        @Part moduleId: MultipartBody.Part,
        @Part document: MultipartBody.Part,
        @Part metrics: MultipartBody.Part?
    ): Response<ResponseWrapper>

    @POST("api/v1/session/reset")
    suspend fun reset(@HeaderMap headers: Map<String, String>): Response<ResponseWrapper>

    @POST("api/v1/device-session")
    suspend fun createSession(
        @HeaderMap headers: Map<String, String>,
        @Body request: DeviceSessionRequest
    ): Response<ResponseBody>
}
