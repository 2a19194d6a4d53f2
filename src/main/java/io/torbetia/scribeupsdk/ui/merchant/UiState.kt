package io.torbetia.scribeupsdk.ui.merchant

import io.torbetia.scribeupsdk.data.models.SubscriptionManagerError

/**
 * Sealed, so a `when` on UiState must handle all three states.
 */
sealed interface UiState {
    object Idle : UiState
    object Finished : UiState
    // The job ended with an error. `error` is the typed SubscriptionManagerError,
    // or null when no error detail was attached.
    data class FinishedWithError(val error: SubscriptionManagerError? = null) : UiState
}
