/*
 * Builds the CameraPermissionHandler for the upload fragment. On denial, it calls back into the
 * fragment through UnstructuredDocUploadRetryAction.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import com.dalratix.docv.capturesdk.feature.orchestrator.CameraPermissionHandler

/**
 * Creates the [CameraPermissionHandler] for the upload fragment.
 */
internal class UploadViewModelProvider(
    private val uploadFragment: UnstructuredDocUploadFragment
) : () -> Any {
    /**
     * Needs an attached fragment inside an OrchestratorActivity, and the fragment's launcher must
     * already be registered.
     */
    override fun invoke(): Any = CameraPermissionHandler(
        context = uploadFragment.requireContext(),
        onPermissionDenied = UnstructuredDocUploadRetryAction(
            uploadFragment = uploadFragment
        ),
        requestPermissionLauncher = uploadFragment.launcher,
        startSessionModel = (uploadFragment.requireActivity() as OrchestratorActivity)
            .componentLazy.value.activityComponent.appComponent.storage.startSessionModel
    )
}
