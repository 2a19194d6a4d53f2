/*
 * Immutable snapshot of the document-collection screen: which collection methods are enabled,
 * accepted file extensions, step progress and the texts to show.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.viewmodel

data class OrchestratorUiState(
    val canUpload: Boolean,
    val canCapture: Boolean,
    val uploadFileTypes: List<String>,
    val currentStep: Int,
    val totalSteps: Int,
    val labels: ScreenLabels,
) {
    /**
     * Prints a fixed isLoading=false entry that has no matching property, and nests the labels'
     * own toString.
     */
    override fun toString(): String =
        "State(isLoading=false, canUpload=$canUpload, canCapture=$canCapture, uploadFileTypes=$uploadFileTypes, " +
            "currentStep=$currentStep, totalSteps=$totalSteps, labels=$labels)"
}
