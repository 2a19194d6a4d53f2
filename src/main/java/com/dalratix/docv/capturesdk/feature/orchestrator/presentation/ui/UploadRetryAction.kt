package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

/**
 * The retry step relaunches the camera on the V2 upload fragment.
 */
class UploadRetryAction(private val fragment: UnstructuredDocUploadFragmentV2) : () -> Unit {
    override fun invoke() {
        fragment.launchCamera()
    }
}
