package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.lifecycle.ViewModelProvider
import com.dalratix.docv.capturesdk.feature.orchestrator.presentation.viewmodel.IUnstructuredDocUploadViewModel
import com.dalratix.docv.capturesdk.feature.orchestrator.presentation.viewmodel.TransitionStateViewModel
import com.dalratix.docv.capturesdk.feature.orchestrator.presentation.viewmodel.UnstructuredDocUploadViewModelFactory

/**
 * Compose body for the unstructured document upload fragment. It draws nothing while the fragment
 * has no module model.
 */
class UnstructuredDocUploadContent(
    private val fragment: UnstructuredDocUploadFragmentV2
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        return content(composer, changed)
    }

    private fun content(composer: Composer, flags: Int) {
        // Nothing changed since the last composition, so it can be skipped
        if ((flags and 11) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // The early skip returns before tracing starts, so it needs no end call. Every path that
        // reaches the start must also reach traceEventEnd below.
        if (isTraceInProgress()) {
            traceEventStart(
                472173790,
                flags,
                -1,
                "com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui.UnstructuredDocUploadFragmentV2.onCreateView.<anonymous>.<anonymous> (UnstructuredDocUploadFragmentV2.kt:122)"
            )
        }
        val moduleModel = fragment.moduleModel
        // Without a module model no screen is drawn, but the trace end below still runs.
        if (moduleModel != null) {
            // The view model is created lazily on first composition
            if (fragment.viewModel == null) {
                // The three lazy values are forced only on a composition that finds no view model
                // set.
                val activityLauncher = fragment.lazyActivityLauncher.value
                val cameraIntent = fragment.lazyCameraIntent.value
                val guidesStore = fragment.lazyViewModel.value
                val factory = UnstructuredDocUploadViewModelFactory(
                    moduleModel, activityLauncher, cameraIntent, guidesStore
                )
                // The provider is scoped to the fragment, so a view model already stored for it is
                // returned instead of a new one.
                val provider = ViewModelProvider(fragment, factory)
                val viewModel = provider.get(TransitionStateViewModel::class.java)
                // The result must implement IUnstructuredDocUploadViewModel, or this cast throws.
                fragment.viewModel = viewModel as IUnstructuredDocUploadViewModel
            }
            val viewModel = fragment.viewModel
                ?: throw UninitializedPropertyAccessException("lateinit property viewModel has not been initialized")
            val state = viewModel.state.collectAsState(null, composer, 8, 1)
            val labels = state.value.labels
            // Missing title or subtitle become "". When an action is not allowed, its text is
            // blanked: an empty upload label or a null scan label. The click handlers check the
            // same flags again at click time.
            DalratixMultiStepScreen(
                DocUploadContentModel(
                    title = labels.title.orEmpty(),
                    subtitle = labels.subtitle.orEmpty(),
                    fileName = labels.fileName,
                    fileInfo = labels.filePath?.let { DocFileInfo(it) },
                    uploadButtonText = if (state.value.canUpload) labels.uploadLabel.orEmpty() else "",
                    scanButtonText = if (state.value.canCapture) labels.scanLabel else null,
                    currentStep = state.value.currentStep,
                    totalSteps = state.value.totalSteps
                ),
                null,
                false,
                UploadButtonClickHandler(fragment, state),
                ScanButtonClickHandler(fragment, state),
                NoOpAction2,
                composer,
                196992,
                2
            )
        }
        // This pairs with the traceEventStart above and must run on every path that started
        // tracing.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
