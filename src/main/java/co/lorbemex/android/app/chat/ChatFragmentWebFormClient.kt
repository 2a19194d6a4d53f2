/*
 * Watches the web form's page loads and records the outcome in the shared WebFormState. Starting a
 * load clears the failure flag, and a main-frame error sets it. The finish callback reads that
 * flag to decide between marking success with the completion script and leaving the error state in
 * place.
 */
package co.lorbemex.android.app.chat

import android.graphics.Bitmap
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import co.lorbemex.android.libs.logger.Logger
import io.embrace.android.embracesdk.internal.instrumentation.bytecode.WebViewClientBytecodeEntrypoint

internal class ChatFragmentWebFormClient(private val fragment: ChatFragment) : WebViewClient() {
    private var loadFailed = false

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // Resetting here stops a failure from an earlier load from blocking this load's success.
        loadFailed = false
        WebViewClientBytecodeEntrypoint.onPageStarted(url)
    }

    /**
     * A finished load marks the form SUCCESS and injects the completion script, unless the
     * page itself failed to load.
     */
    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        if (loadFailed) return
        WebFormState.currentState = WebFormState.SUCCESS
        ChatFragment.injectFormCompleteScript(fragment, view)
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        if (request.isForMainFrame) loadFailed = true
        // Sub-resource errors also set ERROR, but since they leave loadFailed false, a later
        // finish overwrites the state with SUCCESS.
        WebFormState.currentState = WebFormState.ERROR
    }

    override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
        Logger.debug("Web form: web content rendering process killed")
        // Returning true reports the renderer loss as handled, so the platform does not end the
        // app process.
        return true
    }
}
