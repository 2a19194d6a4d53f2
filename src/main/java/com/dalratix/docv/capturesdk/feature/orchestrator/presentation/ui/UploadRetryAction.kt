/*
 * A retry callback that relaunches the camera on the V2 upload fragment.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

internal class UploadRetryAction(private val fragment: UnstructuredDocUploadFragmentV2) : () -> Unit {
    override fun invoke() {
        fragment.launchCamera()
    }
}
