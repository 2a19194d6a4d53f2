/*
 * Forwards a scan-button click to the fragment's view model as SCAN_BUTTON_CLICKED, but only if
 * the latest state read from the shared State still has canCapture set.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import androidx.compose.runtime.State
import com.dalratix.docv.capturesdk.feature.orchestrator.presentation.viewmodel.OrchestratorUiState
import com.dalratix.docv.capturesdk.feature.orchestrator.presentation.viewmodel.UiEvent

internal class ScanButtonClickHandler(
    private val fragment: UnstructuredDocUploadFragmentV2,
    private val state: State<OrchestratorUiState>
) : () -> Unit {
    override fun invoke() {
        // The state is read at click time, so a click after capture was disabled is dropped.
        if (state.value.canCapture) {
            // A null view model raises the same exception that an unset lateinit property would.
            val viewModel = fragment.viewModel
                ?: throw UninitializedPropertyAccessException("lateinit property viewModel has not been initialized")
            viewModel.onEvent(UiEvent.SCAN_BUTTON_CLICKED)
        }
    }
}
