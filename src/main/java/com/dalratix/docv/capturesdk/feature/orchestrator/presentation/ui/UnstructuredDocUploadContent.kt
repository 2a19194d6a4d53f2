/*
 * Composes the document-upload step for an UnstructuredDocUploadFragmentV2. On first composition
 * with a module model, it builds the view model through a factory and stores it on the fragment.
 * It then collects the view model's state and maps labels and permission flags into a
 * DocUploadContentModel for the multi-step screen. The upload and scan handlers share the same
 * State object, so each click is checked against the newest state rather than the one seen during
 * composition.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelProvider
import com.dalratix.docv.capturesdk.feature.orchestrator.presentation.viewmodel.IUnstructuredDocUploadViewModel
import com.dalratix.docv.capturesdk.feature.orchestrator.presentation.viewmodel.TransitionStateViewModel
import com.dalratix.docv.capturesdk.feature.orchestrator.presentation.viewmodel.UnstructuredDocUploadViewModelFactory

@Composable
internal fun UnstructuredDocUploadContent(fragment: UnstructuredDocUploadFragmentV2) {
        val moduleModel = fragment.moduleModel
        // Without a module model no screen is drawn.
        if (moduleModel != null) {
            // The view model is created lazily on first composition
            if (fragment.viewModel == null) {
                // Reading value forces each lazy, so their initialisers run during this first
                // composition.
                val activityLauncher = fragment.lazyActivityLauncher.value
                val cameraIntent = fragment.lazyCameraIntent.value
                val guidesStore = fragment.lazyViewModel.value
                val factory = UnstructuredDocUploadViewModelFactory(
                    moduleModel, activityLauncher, cameraIntent, guidesStore
                )
                // A provider scoped to the fragment returns any TransitionStateViewModel already
                // stored for it. The factory is used only when none exists.
                val provider = ViewModelProvider(fragment, factory)
                val viewModel = provider.get(TransitionStateViewModel::class.java)
                // The cast throws ClassCastException if the created view model does not implement
                // IUnstructuredDocUploadViewModel.
                fragment.viewModel = viewModel as IUnstructuredDocUploadViewModel
            }
            val viewModel = fragment.viewModel
                ?: throw UninitializedPropertyAccessException("lateinit property viewModel has not been initialized")
            // Collection starts during composition, and each new state value recomposes this
            // function.
            val state = viewModel.state.collectAsState()
            // Example: with canUpload false and uploadDocumentButton set, primaryLabel is still
            // "". With canCapture false, secondaryLabel is null, and a null tertiaryText gives no
            // footer.
            val labels = state.value.labels
            // Missing texts become "". When an action is not allowed, its text is blanked: an
            // empty upload label or a null scan label. The click handlers check the same flags
            // again at click time.
            DalratixMultiStepScreen(
                DocUploadContentModel(
                    progressLabel = labels.document.orEmpty(),
                    title = labels.primaryText.orEmpty(),
                    subtitle = labels.secondaryText,
                    footer = labels.tertiaryText?.let { DocFileInfo(it) },
                    primaryLabel = if (state.value.canUpload) labels.uploadDocumentButton.orEmpty() else "",
                    secondaryLabel = if (state.value.canCapture) labels.scanDocumentButton else null,
                    currentStep = state.value.currentStep,
                    totalSteps = state.value.totalSteps
                ),
                Modifier,
                false,
                UploadButtonClickHandler(fragment, state),
                ScanButtonClickHandler(fragment, state),
                NoOpAction2
            )
        }
}
