/*
 * Suspends until the web view returns its page's full outer HTML, resuming with the string or with
 * null. HtmlEvaluationCallback resumes after a normal evaluation; the catch resumes with null when
 * evaluateJavascript throws.
 */
package io.torbetia.scribeupsdk.ui.merchant

import android.webkit.WebView
import io.torbetia.scribeupsdk.util.TorbeTiaLog
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class HtmlSnapshotCapture(
    private val webView: WebView,
    private val fragment: MerchantLoginFragment
) {
    suspend fun capture(): String? = suspendCancellableCoroutine { cont ->
        try {
            webView.evaluateJavascript(
                "document.documentElement.outerHTML.toString()",
                HtmlEvaluationCallback(fragment, cont)
            )
        } catch (e: Exception) {
            // Logs the same MLC_110 warning as the callback, so both failure paths look alike in
            // logs.
            val data = fragment.data
            TorbeTiaLog.log(
                message = "Failed to capture HTML content - JavaScript evaluation returned nil",
                level = TorbeTiaLog.Level.WARN,
                attributes = mapOf("evt_id" to "MLC_110"),
                jobId = data?.jobId
            )
            // Resumes here because the evaluation call failed; without it the capture would wait
            // on the callback.
            cont.resume(null)
        }
    }
}
