package com.jaltevia.pinwheel_android.bridge

import android.webkit.WebView

/**
 * A lambda-like class that safely executes an action for the WebView.
 *
 * @property webView The WebView instance.
 */
internal class SafeExecuteAction(private val webView: WebView) : (() -> Unit) -> Unit {

    override fun invoke(action: () -> Unit) {
        // All EdgeWebViewClient callbacks are routed through here, so each one runs with
        // needsWebView set to false.
        HomerUtils.runOnWebView(webView = webView, needsWebView = false, action)
    }
}
