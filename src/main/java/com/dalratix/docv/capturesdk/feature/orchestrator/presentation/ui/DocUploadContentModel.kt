package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

/** The texts and step counts that DalratixMultiStepScreen shows. */
internal data class DocUploadContentModel(
    val progressLabel: String,
    val title: String,
    val subtitle: String?,
    val footer: DocFileInfo?,
    val primaryLabel: String,
    val secondaryLabel: String?,
    val totalSteps: Int,
    val currentStep: Int,
)

/** The footer text of the multi-step screen. */
internal data class DocFileInfo(val text: String)
