/*
 * Handles back navigation for a frame layout that holds a main WebView and an optional secondary
 * WebView. goBack posts to the main looper, hands any secondary WebView to the container's
 * detachSecondaryWebView, and then sends a go_back postMessage to the main page, restricted to a
 * fixed target origin.
 */
package com.jaltevia.pinwheel_android.bridge

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import android.widget.LinearLayout
import com.jaltevia.pinwheel_android.PinwheelFrameLayout

internal class PinwheelWebLayout(context: Context) : PinwheelFrameLayout(context) {
    var webView: WebView? = null
    var secondaryWebView: WebView? = null
    var containerLayout: LinearLayout? = null

    override fun goBack() {
        Handler(Looper.getMainLooper()).post {
            secondaryWebView?.let {
                containerLayout?.detachSecondaryWebView(it)
            }
            webView?.evaluateJavascript("""window.postMessage(
                {
                    type: 'PINWHEEL_INTERNAL_COMM_DOWN',
                    eventName: 'go_back'
                },
                'https://cdn.widget.example'
            );""", null)
        }
    }
}
