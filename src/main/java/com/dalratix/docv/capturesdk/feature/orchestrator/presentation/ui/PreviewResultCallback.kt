/*
 * Handles a Boolean activity result for the upload fragment. On success, if the fragment holds a
 * captured image URI, it opens UnstructuredDocPreviewFragment as a bottom sheet inside the
 * UnstructuredDocContainerFragment two levels up, passing the URI and the container's module
 * model. A failed result, a missing URI or a grandparent of another type all end without any
 * action.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import androidx.activity.result.ActivityResultCallback

internal class PreviewResultCallback(private val fragment: UnstructuredDocUploadFragmentV2) :
    ActivityResultCallback<Boolean> {
    override fun onActivityResult(isSuccess: Boolean) {
        if (isSuccess) {
            val uri = fragment.capturedImageUri
            if (uri != null) {
                // requireParentFragment throws IllegalStateException if the fragment or its parent
                // has no parent fragment. A grandparent of another type is then dropped quietly by
                // the safe cast.
                val parent =
                    fragment.requireParentFragment().requireParentFragment()
                val containerFragment = parent as? UnstructuredDocContainerFragment
                if (containerFragment != null) {
                    // The !! throws NullPointerException if the container has no module model when
                    // the result arrives.
                    val moduleModel = containerFragment.moduleModel!!
                    val previewFragment = UnstructuredDocPreviewFragment()
                    previewFragment.uri = uri
                    previewFragment.model = moduleModel

                    // Shown through the container's child fragment manager under the tag
                    // preview_bottom_sheet, so it can be looked up by that tag.
                    previewFragment.show(containerFragment.childFragmentManager, "preview_bottom_sheet")
                }
            }
        }
    }
}
