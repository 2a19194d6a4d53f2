/*
 * Wraps three job calls on TorbeTiaApi: reading a job's status, starting a job and updating its
 * status. Each method logs an INFO entry with an evt_id, builds an absolute URL from env and
 * jobId, sends the token as a Bearer header, and turns each outcome it handles into a return value
 * rather than rethrowing it. The methods report failure in different ways. getJobStatus returns
 * null, startJob returns Result.Error with a status code, and updateJobStatus returns a non-null
 * String. The class keeps no state beyond the injected API and needs no particular call order.
 */
package io.torbetia.scribeupsdk.data.repository

import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import io.torbetia.scribeupsdk.data.api.Result
import io.torbetia.scribeupsdk.data.api.TorbeTiaApi
import io.torbetia.scribeupsdk.data.models.JobResponse
import io.torbetia.scribeupsdk.data.models.JobStatusPayload
import io.torbetia.scribeupsdk.data.models.SimpleSuccessResponse
import io.torbetia.scribeupsdk.data.models.StartJobPayload
import io.torbetia.scribeupsdk.isValidURL
import io.torbetia.scribeupsdk.util.TorbeTiaLog

/**
 * Wraps TorbeTiaApi job calls and turns every outcome into a return value, logging each step with
 * an SUA event id.
 */
class JobRepository(private val torbeTiaApi: TorbeTiaApi) {

    /**
     * Returns the parsed JobResponse or null. A null can come from a rejected URL, an empty reply,
     * a decode failure or a network error, and only the logged evt_id tells these apart.
     */
    suspend fun getJobStatus(
        token: String,
        jobId: String,
        env: String
    ): JobResponse? {
        TorbeTiaLog.log(
            "Getting job status",
            TorbeTiaLog.Level.INFO,
            mapOf("evt_id" to "SUA_020"),
            jobId = jobId
        )

        val url = "https://$env.api.torbetia.co/api/v1/iris/jobs/$jobId?sdk=true"

        // Of the three methods, only this one checks the URL before the call. A rejected URL
        // returns null without contacting the server.
        if (!isValidURL(url)) {
            TorbeTiaLog.log(
                "Failed to construct URL for job status",
                TorbeTiaLog.Level.ERROR,
                mapOf(
                    "evt_id" to "SUA_030",
                    "error" to "Invalid URL constructed: $url"
                ),
                jobId = jobId
            )
            return null
        }

        return try {
            // The whole URL is passed to the API call together with the header, rather than just a
            // path.
            val result = torbeTiaApi.getJobStatus("Bearer $token", url)

            // A null result is logged as SUA_050, and the method still returns it as null.
            if (result != null) {
                TorbeTiaLog.log(
                    "Successfully retrieved job status",
                    TorbeTiaLog.Level.INFO,
                    mapOf("evt_id" to "SUA_060"),
                    jobId = jobId
                )
            } else {
                TorbeTiaLog.log(
                    "Invalid server response while getting job status",
                    TorbeTiaLog.Level.ERROR,
                    mapOf(
                        "evt_id" to "SUA_050",
                        "error" to "Null response from server"
                    ),
                    jobId = jobId
                )
            }

            result
        } catch (e: JsonSyntaxException) {
            // Gson's JsonSyntaxException is a subclass of JsonParseException, so it is caught
            // first. Both handlers log SUA_070 and differ only in their fallback text.
            TorbeTiaLog.log(
                "Failed to decode job status response",
                TorbeTiaLog.Level.ERROR,
                mapOf(
                    "evt_id" to "SUA_070",
                    "error" to (e.message ?: "JSON decode error")
                ),
                jobId = jobId
            )
            null
        } catch (e: JsonParseException) {
            TorbeTiaLog.log(
                "Failed to decode job status response",
                TorbeTiaLog.Level.ERROR,
                mapOf(
                    "evt_id" to "SUA_070",
                    "error" to (e.message ?: "JSON parse error")
                ),
                jobId = jobId
            )
            null
        } catch (e: Exception) {
            // Any other exception is sorted by its message text, ignoring case. "Unable to parse
            // body" counts as a decode error (SUA_070), while "timeout" counts as a network error
            // (SUA_040). A null message is never treated as a parse error.
            val isParsingError = e.message?.contains("JSON", ignoreCase = true) == true ||
                                 e.message?.contains("parse", ignoreCase = true) == true ||
                                 e.message?.contains("deserialize", ignoreCase = true) == true
            if (isParsingError) {
                TorbeTiaLog.log(
                    "Failed to decode job status response",
                    TorbeTiaLog.Level.ERROR,
                    mapOf(
                        "evt_id" to "SUA_070",
                        "error" to (e.message ?: "JSON decode error")
                    ),
                    jobId = jobId
                )
                null
            } else {
                TorbeTiaLog.log(
                    "Network error while getting job status",
                    TorbeTiaLog.Level.ERROR,
                    mapOf(
                        "evt_id" to "SUA_040",
                        "error" to (e.message ?: "Unknown network error")
                    ),
                    jobId = jobId
                )
                null
            }
        }
    }

    /**
     * Starts a job on the server.
     *
     * @param token bearer token for authentication
     * @param jobId Unique identifier for the job
     * @param sessionId Identifier for the session
     * @param env Environment string used as the API subdomain
     * @return Result<SimpleSuccessResponse> the server response or an error
     */
    suspend fun startJob(
        token: String,
        jobId: String,
        sessionId: String,
        env: String
    ): Result<SimpleSuccessResponse> {
        // Validate required parameters
        if (jobId.isBlank()) {
            // A jobId of "" or "   " is rejected before the start is logged, so this entry carries
            // no jobId.
            TorbeTiaLog.log(
                "Missing or invalid jobId in job start request",
                TorbeTiaLog.Level.ERROR,
                mapOf(
                    "evt_id" to "SUA_210",
                    "error" to "jobId is blank or missing"
                )
            )
            // Code 0 marks a failure with no HTTP response. The catch blocks below also use it.
            return Result.Error(0, "jobId is required")
        }

        TorbeTiaLog.log(
            "Starting job",
            TorbeTiaLog.Level.INFO,
            mapOf("evt_id" to "SUA_220"),
            jobId = jobId
        )

        // This is the same update endpoint that updateJobStatus posts to, but with a different
        // payload. No isValidURL check is made here.
        val url = "https://$env.api.torbetia.co/api/v1/iris/update/$jobId?sdk=true"

        return try {
            // The payload is built inside try. Any IllegalArgumentException raised in the try
            // block, whether while building the payload or during the call, is reported as a
            // serialization failure (SUA_230).
            val request = StartJobPayload(
                jobId,
                sessionId,
                token
            )

            val response = torbeTiaApi.startJob("Bearer $token", url, request)

            // The response is split three ways. A 2xx with a body gives Success. A 2xx with no
            // body, such as a 204, gives Error carrying the real code. Anything else gives Error
            // with the code and the error-body text.
            if (response.isSuccessful && response.body() != null) {
                TorbeTiaLog.log(
                    "Successfully started job",
                    TorbeTiaLog.Level.INFO,
                    mapOf("evt_id" to "SUA_260"),
                    jobId = jobId
                )
                // The !! depends on the body() != null check just above.
                Result.Success(response.body()!!, response.code())
            } else if (response.isSuccessful && response.body() == null) {
                TorbeTiaLog.log(
                    "No data returned from job start request",
                    TorbeTiaLog.Level.ERROR,
                    mapOf(
                        "evt_id" to "SUA_250",
                        "error" to "Response body is null"
                    ),
                    jobId = jobId
                )
                Result.Error(response.code(), "No data returned from server")
            } else {
                // If there is no error body, errorMsg is null. The log then shows "HTTP 500", for
                // example, while the returned Error carries a null message.
                val errorMsg = response.errorBody()?.toString()
                TorbeTiaLog.log(
                    "Failed to decode job start response",
                    TorbeTiaLog.Level.ERROR,
                    mapOf(
                        "evt_id" to "SUA_270",
                        "error" to (errorMsg ?: "HTTP ${response.code()}")
                    ),
                    jobId = jobId
                )
                Result.Error(response.code(), errorMsg)
            }
        } catch (e: IllegalArgumentException) {
            TorbeTiaLog.log(
                "Failed to serialize job start request",
                TorbeTiaLog.Level.ERROR,
                mapOf(
                    "evt_id" to "SUA_230",
                    "error" to (e.message ?: "JSON serialization error")
                ),
                jobId = jobId
            )
            Result.Error(0, "Failed to serialize request")
        } catch (e: Exception) {
            // Any other exception gives code 0 and its raw message, which may be null.
            TorbeTiaLog.log(
                "Network error while starting job",
                TorbeTiaLog.Level.ERROR,
                mapOf(
                    "evt_id" to "SUA_240",
                    "error" to (e.message ?: "Unknown network error")
                ),
                jobId = jobId
            )
            Result.Error(0, e.message)
        }
    }

    /**
     * Null means the update succeeded. An empty string means the server answered with
     * success=false or with nothing. On an exception the exception message is returned, or a
     * fallback text when the exception has none.
     */
    suspend fun updateJobStatus(
        token: String,
        jobId: String,
        status: String,
        env: String
    ): String? {
        // The requested status is logged so that failed updates can be matched to the value that
        // was sent.
        TorbeTiaLog.log(
            "Updating job status",
            TorbeTiaLog.Level.INFO,
            mapOf(
                "evt_id" to "SUA_080",
                "status" to status
            ),
            jobId = jobId
        )

        val url = "https://$env.api.torbetia.co/api/v1/iris/update/$jobId?sdk=true"

        return try {
            // Only the status is sent. The jobId travels in the URL path.
            val request = JobStatusPayload(status = status)

            val response = torbeTiaApi.updateJobStatus("Bearer $token", url, request)

            // There are three outcomes here: success=true, success=false and a null reply. Both
            // failure outcomes return "", so callers cannot tell them apart.
            if (response != null) {
                if (response.success) {
                    TorbeTiaLog.log(
                        "Successfully updated job status",
                        TorbeTiaLog.Level.INFO,
                        mapOf("evt_id" to "SUA_120"),
                        jobId = jobId
                    )
                    // null is the only success value. Callers must test for null and treat any
                    // String, even "", as a failure.
                    null
                } else {
                    TorbeTiaLog.log(
                        "Failed to decode job status update response",
                        TorbeTiaLog.Level.ERROR,
                        mapOf(
                            "evt_id" to "SUA_130",
                            "error" to "Server returned success=false"
                        ),
                        jobId = jobId
                    )
                    ""
                }
            } else {
                // A null reply is logged as SUA_110 and returns "", the same as success=false.
                TorbeTiaLog.log(
                    "No data returned when updating job status",
                    TorbeTiaLog.Level.ERROR,
                    mapOf(
                        "evt_id" to "SUA_110",
                        "error" to "Response is null"
                    ),
                    jobId = jobId
                )
                ""
            }
        } catch (e: IllegalArgumentException) {
            // As in startJob, this catches any IllegalArgumentException thrown in the try block,
            // not only errors from serialization.
            TorbeTiaLog.log(
                "Failed to serialize job status update request",
                TorbeTiaLog.Level.ERROR,
                mapOf(
                    "evt_id" to "SUA_090",
                    "error" to (e.message ?: "JSON serialization error")
                ),
                jobId = jobId
            )
            // The fallback keeps the result non-null, so an exception can never be read as a
            // success.
            e.message ?: "JSON serialization error"
        } catch (e: Exception) {
            TorbeTiaLog.log(
                "Network error while updating job status",
                TorbeTiaLog.Level.ERROR,
                mapOf(
                    "evt_id" to "SUA_100",
                    "error" to (e.message ?: "Unknown network error")
                ),
                jobId = jobId
            )
            // A network failure with no message returns "Unknown network error" rather than null,
            // which again keeps it distinct from success.
            e.message ?: "Unknown network error"
        }
    }

}
