package com.jaltevia.pinwheel_android.bridge

import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.jaltevia.pinwheel_android.internal.model.PinwheelEdgeRequestPayload

/**
 * A class that handles WebViewClient's shouldInterceptRequest method.
 *
 * @property webView The WebView instance
 * @property payload The PinwheelEdgeRequestPayload
 */
internal class InterceptRequestHandler(
    private val webView: WebView,
    private val payload: PinwheelEdgeRequestPayload
) : (WebResourceRequest?) -> Any? {
    override fun invoke(request: WebResourceRequest?): Any? {
        // The result is typed Any?, but ShouldInterceptAction casts it to Boolean, so
        // shouldIntercept must return a non-null Boolean.
        return HomerUtils.shouldIntercept(webView, payload.interceptRequests, request)
    }
}
