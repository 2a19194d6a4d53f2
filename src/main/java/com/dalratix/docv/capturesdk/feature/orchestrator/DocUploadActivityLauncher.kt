package com.dalratix.docv.capturesdk.feature.orchestrator

import androidx.activity.result.ActivityResultLauncher
import com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui.OrchestratorActivity

/** Opens the file picker for the upload screen; errors go to the flow's activity. */
class DocUploadActivityLauncher(
    val activity: OrchestratorActivity,
    val filePickerLauncher: ActivityResultLauncher<Array<String>>
)
