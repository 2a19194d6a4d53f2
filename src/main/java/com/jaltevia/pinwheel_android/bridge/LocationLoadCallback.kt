package com.jaltevia.pinwheel_android.bridge

import android.webkit.WebView
import com.jaltevia.pinwheel_android.internal.model.PinwheelLocationLoadResponse

/**
 * A lambda-like class that handles [PinwheelLocationLoadResponse] callbacks [WebViewClient.onPageStarted] and [WebViewClient.onPageFinished].
 *
 * @property webView The WebView instance to associate with the callback.
 */
internal class LocationLoadCallback(
    private val webView: WebView
) : (PinwheelLocationLoadResponse, Boolean) -> Unit {

    /**
     * Invoked when a URL load occurs.
     *
     * @param response The PinwheelLocationLoadResponse containing the ArrayList of possible page paths and the full URL loaded.
     * @param didFinish A boolean value indicating whether the page finished loading or only started loading.
     */
    override fun invoke(response: PinwheelLocationLoadResponse, didFinish: Boolean) {
        // Implementing the function type lets this object be passed where a
        // (PinwheelLocationLoadResponse, Boolean) -> Unit is expected; the work is delegated to
        // HomerUtils for the same WebView.
        HomerUtils.loadLocation(webView, response, didFinish)
    }
}
