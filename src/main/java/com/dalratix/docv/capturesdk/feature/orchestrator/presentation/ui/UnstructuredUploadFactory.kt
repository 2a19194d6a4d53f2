/*
 * Creates the CameraPermissionHandler for the V2 unstructured upload fragment. It wires in the
 * fragment's context and permission launcher, a retry action that relaunches the camera, and the
 * stored start-session data.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import com.dalratix.docv.capturesdk.core.storage.StorageComponent
import com.dalratix.docv.capturesdk.di.orchestrator.ActivityBoundComponent
import com.dalratix.docv.capturesdk.feature.orchestrator.CameraPermissionHandler
import com.dalratix.docv.capturesdk.models.StartSessionModel

internal class UnstructuredUploadFactory(private val fragment: UnstructuredDocUploadFragmentV2) : () -> CameraPermissionHandler {
    override fun invoke(): CameraPermissionHandler {
        // Needs an attached fragment in OrchestratorActivity whose component's localStorage is a
        // StorageComponent; the casts throw otherwise.
        return CameraPermissionHandler(
            fragment.requireContext(),
            UploadRetryAction(fragment),
            fragment.cameraPermissionLauncher,
            (((fragment.requireActivity() as OrchestratorActivity).component.value as ActivityBoundComponent).localStorage as StorageComponent).startSessionModelData
        )
    }
}
