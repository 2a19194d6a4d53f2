package com.jaltevia.pinwheel_android.bridge

import android.webkit.JavascriptInterface
import android.webkit.WebView

/**
 * Provides an interface to bridge communication from JavaScript via the JavascriptInterface annotation.
 *
 * @property webView The WebView instance.
 */
internal class PinwheelJsBridge(val webView: WebView) {
    /**
     * Called from JavaScript when resolving XM value.
     *
     * @param key The key of the value.
     * @param valueJson The JSON String value.
     */
    @JavascriptInterface
    fun onResolveXMValue(key: String?, valueJson: String) {
        // JavascriptInterface methods run on a WebView background thread, not the main thread. The
        // key may be null and is passed on unchecked.
        HomerUtils.resolveValue(webView, key, valueJson)
    }

    /**
     * Called from JavaScript when rejecting XM value with an error message.
     *
     * @param key   The key of the value.
     * @param error The error message.
     */
    @JavascriptInterface
    fun onResolveXMWithError(key: String?, error: String) {
        // This uses the same threading as onResolveXMValue, but the error text goes to
        // rejectValue.
        HomerUtils.rejectValue(webView, key, error)
    }
}
