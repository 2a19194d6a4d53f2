/*
 * Handles the boolean result of a capture from UnstructuredDocUploadFragment by showing
 * UnstructuredDocPreviewFragment as a bottom sheet in the grandparent container fragment, with the
 * captured URI and the container's module model.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import androidx.activity.result.ActivityResultCallback

class DocUploadResultHandler(private val fragment: UnstructuredDocUploadFragment) :
    ActivityResultCallback<Boolean> {
    override fun onActivityResult(success: Boolean) {
        if (success) {
            val fileUri = fragment.capturedImageUri
            // Nothing is shown if capture failed, no URI was recorded, or the grandparent is not
            // an UnstructuredDocContainerFragment; moduleModel must be set or !! throws.
            if (fileUri != null) {
                (fragment.requireParentFragment().requireParentFragment() as? UnstructuredDocContainerFragment)?.let { containerFragment ->
                    val model = containerFragment.moduleModel!!
                    val previewFragment = UnstructuredDocPreviewFragment()
                    previewFragment.uri = fileUri
                    previewFragment.model = model
                    previewFragment.show(containerFragment.childFragmentManager, "preview_bottom_sheet")
                }
            }
        }
    }
}
