package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.viewmodel

import kotlinx.coroutines.flow.StateFlow

/** The unstructured upload screen's view model: its state and the clicks it takes. */
internal interface IUnstructuredDocUploadViewModel {
    val state: StateFlow<OrchestratorUiState>

    fun onEvent(event: UiEvent)
}

/** The upload screen's button clicks. */
enum class UiEvent {
    UPLOAD_BUTTON_CLICKED,
    SCAN_BUTTON_CLICKED
}
