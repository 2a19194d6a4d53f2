package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

/**
 * Callback handed to the permission handler; forwards to the upload fragment.
 */
internal class UnstructuredDocUploadRetryAction(
    private val uploadFragment: UnstructuredDocUploadFragment
) : () -> Unit {
    /**
     * Only forwards the call; the upload fragment handles the denial itself.
     */
    override fun invoke() {
        uploadFragment.onPermissionDenied()
    }
}
