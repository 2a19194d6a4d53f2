/*
 * Delivers a null result through the fragment's deliverResult, passing no error.
 */
package io.torbetia.scribeupsdk.ui.merchant

class FinalFailureDeliverFallback(private val fragment: MerchantLoginFragment) {
    fun execute() {
        fragment.deliverResult(null)
    }
}
