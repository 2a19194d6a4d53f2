/*
 * Receives the result of an HTTP download, streams a 200 response body into destinationFile, and
 * reports the outcome to the optional TaskCallback. A network failure, a non-200 status and a
 * write error each post a failure runnable, and a completed copy posts a success runnable. Both
 * kinds are posted to the main looper, so the callback runs on the UI thread whatever thread the
 * HTTP library calls from.
 */
package co.lorbemex.android.common.util

import android.os.Handler
import android.os.Looper
import co.lorbemex.android.api.lib.HttpCallback
import co.lorbemex.android.api.lib.HttpRequest
import co.lorbemex.android.api.lib.HttpResponse
import co.lorbemex.android.common.TaskCallback
import co.lorbemex.android.commons.util.FileUtil
import co.lorbemex.android.commons.util.IOUtil
import co.lorbemex.android.libs.logger.Logger
import java.io.File
import java.io.IOException

/**
 * Internal download callback
 */
internal class NetworkDownloadCallback(
    private val destinationFile: File,
    private val filePath: String?,
    private val url: String?,
    private val callback: TaskCallback<String>?
) : HttpCallback {

    override fun onFailure(request: HttpRequest, e: IOException) {
        Logger.warningWithThrowable(e, "Failed to download %s", url)
        Handler(Looper.getMainLooper()).post(DownloadFailureRunnable(callback))
    }

    override fun onResponse(request: HttpRequest, response: HttpResponse) {
        val statusCode = response.statusCode()

        // Only exactly 200 counts as success; any other code, including other 2xx codes, goes to
        // the failure branch.
        if (statusCode == 200) {
            val responseBody = response.bodyStream()
            try {
                FileUtil.copyInputStreamToFile(responseBody, destinationFile)
                Handler(Looper.getMainLooper()).post(DownloadSuccessRunnable(callback, filePath))
            } catch (e: Exception) {
                Logger.warningWithThrowable(e, "Failed to write file %s", filePath)
                Handler(Looper.getMainLooper()).post(DownloadFailureRunnable(callback))
            } finally {
                // Runs after both a successful copy and a write failure, so the response stream is
                // released either way.
                IOUtil.closeQuietly(responseBody)
            }
        } else {
            Logger.warning("Failed to download %s with code %d", url, statusCode)
            Handler(Looper.getMainLooper()).post(DownloadFailureRunnable(callback))
        }
    }
}
