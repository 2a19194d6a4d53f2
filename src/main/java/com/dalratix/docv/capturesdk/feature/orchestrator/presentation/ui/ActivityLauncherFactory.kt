/*
 * Builds a DocUploadActivityLauncher on demand from the fragment's host activity and the
 * fragment's pickImageLauncher.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import com.dalratix.docv.capturesdk.feature.orchestrator.DocUploadActivityLauncher

internal class ActivityLauncherFactory(private val fragment: UnstructuredDocUploadFragmentV2) :
    () -> DocUploadActivityLauncher {
    override fun invoke(): DocUploadActivityLauncher {
        // requireActivity throws if the fragment is not attached, and the cast throws
        // ClassCastException if the host is not an OrchestratorActivity.
        val activity = fragment.requireActivity() as OrchestratorActivity
        return DocUploadActivityLauncher(activity, fragment.pickImageLauncher)
    }
}
