/*
 * Delivers a null result through the fragment, carrying no error.
 */
package io.torbetia.scribeupsdk.ui.merchant

class ForceCleanupDeliver(private val fragment: MerchantLoginFragment) {
    fun execute() {
        fragment.deliverResult(null)
    }
}
