package io.torbetia.scribeupsdk.data.api

import io.torbetia.scribeupsdk.data.models.CreateSessionPayload
import io.torbetia.scribeupsdk.data.models.JobResponse
import io.torbetia.scribeupsdk.data.models.JobStatusPayload
import io.torbetia.scribeupsdk.data.models.SessionResponse
import io.torbetia.scribeupsdk.data.models.SimpleSuccessResponse
import io.torbetia.scribeupsdk.data.models.StartJobPayload
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Url

/**
 * The job and session endpoints. Every call is given its full URL.
 */
interface TorbeTiaApi {
    @GET
    suspend fun getJobStatus(@Header("Authorization") auth: String, @Url url: String): JobResponse?

    @POST
    suspend fun startJob(
        @Header("Authorization") auth: String,
        @Url url: String,
        @Body req: StartJobPayload
    ): Response<SimpleSuccessResponse>

    @POST
    suspend fun updateJobStatus(
        @Header("Authorization") auth: String,
        @Url url: String,
        @Body req: JobStatusPayload
    ): SimpleSuccessResponse?

    @POST
    suspend fun createSession(
        @Header("Authorization") token: String,
        @Url url: String,
        @Body req: CreateSessionPayload
    ): Response<SessionResponse>
}

/**
 * Uploads to a presigned URL.
 */
interface S3Api {
    @PUT
    suspend fun upload(
        @Header("Content-Type") contentType: String,
        @Url url: String,
        @Body body: RequestBody
    ): ResponseBody
}
