/*
 * Handles a URI result for the V2 upload fragment by showing UnstructuredDocPreviewFragment as a
 * bottom sheet in the grandparent container, with the container's module model.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import android.net.Uri
import androidx.activity.result.ActivityResultCallback

internal class UriResultHandler(private val fragment: UnstructuredDocUploadFragmentV2) :
    ActivityResultCallback<Uri?> {
    override fun onActivityResult(uri: Uri?) {
        // A null URI does nothing, as does a grandparent that is not an
        // UnstructuredDocContainerFragment; moduleModel must be non-null or !! throws.
        if (uri != null) {
            val containerFragment =
                fragment.requireParentFragment().requireParentFragment() as? UnstructuredDocContainerFragment
            containerFragment?.let { parentFragment ->
                val model = parentFragment.moduleModel!!
                val previewFragment = UnstructuredDocPreviewFragment()
                previewFragment.uri = uri
                previewFragment.model = model
                previewFragment.show(parentFragment.childFragmentManager, "preview_bottom_sheet")
            }
        }
    }
}
