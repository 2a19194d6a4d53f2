package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import android.net.Uri
import androidx.activity.result.ActivityResultCallback

/**
 * Handles the result of the document picker.
 *
 * When a file is picked, a preview bottom sheet for it is shown from the
 * enclosing [UnstructuredDocContainerFragment].
 */
internal class UnstructuredDocPickResultCallback(
    private val uploadFragment: UnstructuredDocUploadFragment
) : ActivityResultCallback<Uri?> {
    override fun onActivityResult(result: Uri?) {
        if (result == null) {
            // User canceled the file picker; nothing to do.
            return
        }

        // The upload fragment must sit two levels under UnstructuredDocContainerFragment. A
        // missing parent throws, and a grandparent of any other type silently drops the pick.
        val containerFragment = uploadFragment.requireParentFragment().requireParentFragment()
            as? UnstructuredDocContainerFragment ?: return

        // The container must already hold a module model when a file is picked, or this throws.
        val previewModel = containerFragment.moduleModel()!!

        // Show document preview after the picker returns
        val previewFragment = UnstructuredDocPreviewFragment().apply {
            uri = result
            model = previewModel
        }
        // The preview is added to the container's child manager, so it is tied to the container
        // rather than the upload fragment.
        previewFragment.show(
            containerFragment.childFragmentManager,
            "preview_bottom_sheet"
        )
    }
}
