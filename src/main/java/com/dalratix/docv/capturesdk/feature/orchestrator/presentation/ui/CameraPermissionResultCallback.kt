package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import androidx.activity.result.ActivityResultCallback

/** Hands the camera permission's answer to the upload screen's permission handler. */
internal class CameraPermissionResultCallback(private val fragment: UnstructuredDocUploadFragmentV2) :
    ActivityResultCallback<Boolean> {
    override fun onActivityResult(granted: Boolean) {
        fragment.lazyCameraIntent.value.onPermissionResult(granted)
    }
}
