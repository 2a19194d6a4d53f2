/*
 * Keeps the upload screen in sync with its view model by rendering each emitted state into the
 * binding.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import com.dalratix.docv.capturesdk.databinding.FragmentUnstructuredDocUploadBinding
import kotlinx.coroutines.flow.collectLatest

/** Collects and applies state changes from the fragment's view model */
internal class UnstructuredDocStateObserverCoroutine(
    private val uploadFragment: UnstructuredDocUploadFragment,
    private val binding: FragmentUnstructuredDocUploadBinding
) {
    /**
     * Returns only when the state flow completes or the calling coroutine is cancelled.
     */
    suspend operator fun invoke() {
        // collectLatest cancels a render that is still suspended when a newer state arrives.
        uploadFragment.viewModel.state.collectLatest {
            uploadFragment.renderState(binding, it)
        }
    }
}
