/*
 * Supplies a DocUploadActivityLauncher pairing the host OrchestratorActivity with the fragment's
 * launcher, throwing if the fragment is detached or hosted elsewhere.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import com.dalratix.docv.capturesdk.feature.orchestrator.DocUploadActivityLauncher

class UploadFragmentActivityProvider(private val fragment: UnstructuredDocUploadFragment) : () -> Any {
    override fun invoke() = DocUploadActivityLauncher(
        fragment.requireActivity() as OrchestratorActivity,
        fragment.activityLauncher
    )
}
