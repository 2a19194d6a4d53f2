package io.torbetia.scribeupsdk.data.repository

import io.torbetia.scribeupsdk.data.api.S3Api
import io.torbetia.scribeupsdk.util.TorbeTiaLog
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Repository for handling file uploads.
 * 
 * This repository handles:
 * 1. Uploading log files to S3
 * 2. Uploading HTML page source files to S3
 */


class LoggingRepository(
    private val torbeTiaApi: S3Api
) {
    /**
     * Uploads a log file to S3.
     *
     * @param file The log file to upload
     * @param url The S3 URL to upload to
     * @throws Exception if upload fails
     */
    suspend fun uploadLogFile(file: File, url: String) {
        // File.length() returns 0 for a missing file, so this log records size 0 instead of
        // failing; the upload below is what fails.
        TorbeTiaLog.log(
            "Starting log file upload",
            context = mapOf(
                "evt_id" to "LGR_010_a",
                "fileSize" to file.length().toString(),
                "fileName" to file.name
            )
        )

        try {
            // asRequestBody reads the file only when the request body is written, so the file must
            // still exist when the upload runs.
            val requestBody = file.asRequestBody("application/json".toMediaType())
            // The content type is passed both on the body and as an argument here; keep the two
            // strings the same.
            val response = torbeTiaApi.upload("application/json", url, requestBody)

            TorbeTiaLog.log(
                "Log file upload completed successfully",
                context = mapOf(
                    "evt_id" to "LGR_020_a",
                    "responseSize" to response.contentLength().toString()
                )
            )
        } catch (e: Exception) {
            TorbeTiaLog.log(
                "Log file upload failed: ${e.message}",
                level = TorbeTiaLog.Level.ERROR,
                context = mapOf(
                    "evt_id" to "LGR_030_a",
                    "error" to (e.message ?: "Unknown error"),
                    "errorType" to e::class.simpleName,
                    "fileName" to file.name
                )
            )
            // Rethrown after logging so the caller still sees the failure. CancellationException
            // is an Exception too, so a cancelled coroutine is logged here as a failed upload and
            // still propagates.
            throw e
        }
    }

    /**
     * Uploads an HTML page source file to S3.
     *
     * @param file The HTML file to upload
     * @param url The S3 URL to upload to
     * @throws Exception if upload fails
     */
    suspend fun uploadHtmlFile(file: File, url: String) {
        TorbeTiaLog.log(
            "Starting HTML file upload",
            context = mapOf(
                "evt_id" to "LGR_040_a",
                "fileSize" to file.length().toString(),
                "fileName" to file.name
            )
        )

        try {
            // Same flow as the log upload with a text/html body, so the two content-type strings
            // must match here as well.
            val requestBody = file.asRequestBody("text/html".toMediaType())
            val response = torbeTiaApi.upload("text/html", url, requestBody)

            TorbeTiaLog.log(
                "HTML file upload completed successfully",
                context = mapOf(
                    "evt_id" to "LGR_050_a",
                    "responseSize" to response.contentLength().toString()
                )
            )
        } catch (e: Exception) {
            TorbeTiaLog.log(
                "HTML file upload failed: ${e.message}",
                level = TorbeTiaLog.Level.ERROR,
                context = mapOf(
                    "evt_id" to "LGR_060_a",
                    "error" to (e.message ?: "Unknown error"),
                    "errorType" to e::class.simpleName,
                    "fileName" to file.name
                )
            )
            // Rethrown for the same reason as the log upload: logging here does not handle the
            // failure.
            throw e
        }
    }
}
