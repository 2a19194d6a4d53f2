package com.jaltevia.pinwheel_android.bridge

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import java.net.URL
import kotlin.jvm.internal.Ref
import com.jaltevia.pinwheel_android.internal.model.PinwheelLocationLoadResponse

/**
 * A WebViewClient which handles page load activity and records the origins
 * of loaded resources.
 *
 * @property bannerTextView domain display text view.
 * @property locationCallback A lambda-like class that handles PinwheelLocationLoadResponse.
 * @property safeExecute A lambda-like class that safely executes actions for the WebView.
 * @property interceptHandler A class that handles WebViewClient's shouldInterceptRequest method.
 */
internal class EdgeWebViewClient(
    val bannerTextView: TextView,
    val locationCallback: LocationLoadCallback,
    val safeExecute: SafeExecuteAction,
    val interceptHandler: InterceptRequestHandler
) : WebViewClient() {

    /**
     * Null or invalid URLs are ignored, so the banner text and the location callback keep their
     * previous state.
     */
    internal fun handleLoadedUrl(url: String?, didFinish: Boolean) {
        if (HomerUtils.isValidUrl(url)) {
            // Set the domain, without a leading "www", to be displayed in the WebView
            bannerTextView.text = if (!HomerUtils.isValidUrl(url!!)) {
                ""
            } else {
                var host = URL(url).host
                if (host.startsWith("www")) {
                    host = host.substring(4)
                }
                host
            }
            // The page paths and the full URL are reported together, with the same didFinish flag
            // for both start and finish.
            val pagePaths = HomerUtils.extractLocations(url)
            locationCallback.invoke(PinwheelLocationLoadResponse(pagePaths, url), didFinish)
        }
    }

    /**
     * This method records the origin of each loaded resource.
     *
     * @param view The WebView instance.
     * @param url  The URL of the resource to be processed.
     */
    override fun onLoadResource(view: WebView?, url: String?) {
        super.onLoadResource(view, url)
        // This runs for every subresource, so origins collects every scheme and host the page
        // loads from, including repeats.
        safeExecute.invoke(UrlLogAction(url))
    }

    /**
     * This method is called when a page finishes loading.
     *
     * @param view The WebView instance.
     * @param url  The URL of the page that finished loading.
     */
    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        // Page start and page finish share handleLoadedUrl, and only the didFinish flag differs.
        safeExecute.invoke(PageFinishedAction(this, url))
    }

    /**
     * This method is called when a page starts loading.
     *
     * @param view The WebView instance.
     * @param url  The URL of the page that started loading.
     */
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        safeExecute.invoke(PageStartedAction(this, url))
    }

    /**
     * This method is called to determine whether the web view should intercept a resource request
     * and provide custom behavior for it.
     *
     * @param view    The WebView instance.
     * @param request The WebResourceRequest representing the resource request.
     * @return A 403 WebResourceResponse if the resource should be intercepted, the default
     *         response otherwise.
     */
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        // The BooleanRef lets the action write its result back. It defaults to false, so the
        // request is not blocked unless the action has set it before the check below.
        val shouldIntercept = Ref.BooleanRef()
        safeExecute.invoke(ShouldInterceptAction(shouldIntercept, this, request))
        return if (shouldIntercept.element) {
            // A blocked request gets an empty 403 text/plain response rather than null, because
            // returning null would let the WebView fetch the resource itself.
            WebResourceResponse(
                "text/plain",
                "utf-8",
                403,
                "Forbidden",
                mapOf(
                    "Content-Type" to "text/plain"
                ),
                "".byteInputStream()
            )
        } else {
            // The base implementation returns null, so the WebView loads the resource normally.
            super.shouldInterceptRequest(view, request)
        }
    }
}
