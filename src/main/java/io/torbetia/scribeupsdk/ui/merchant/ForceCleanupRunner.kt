/*
 * Cleans both web views, cancels and logs the cookie-check job, then delivers a null result.
 */
package io.torbetia.scribeupsdk.ui.merchant

import io.torbetia.scribeupsdk.util.TorbeTiaLog

class ForceCleanupRunner(private val fragment: MerchantLoginFragment) {
    fun execute() {
        try {
            fragment.cleanupWebView(fragment.binding.webView)
            fragment.cleanupWebView(fragment.oauthWebView)
            fragment.cookieCheckJob?.cancel()
            TorbeTiaLog.log("Timer cancelled", attributes = mapOf("identifier" to "cookieCheckJob", "evt_id" to "THX_020"))
            fragment.cookieCheckJob = null
            fragment.deliverResult(null)
        } catch (e: Exception) {
            fragment.deliverResult(null)
        }
    }
}
