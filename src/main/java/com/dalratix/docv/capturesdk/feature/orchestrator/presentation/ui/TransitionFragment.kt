/*
 * Shows a transition step between verification modules as a full-screen Compose screen built from
 * a parcelable model in the fragment arguments. The primary action launches launchOrchestrator in
 * the fragment's lifecycle scope to fetch and publish the next module. The back action asks the
 * activity's presenter to reset. If the "model" argument is missing or has another type, nothing
 * is drawn.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import android.os.Build
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.dalratix.docv.capturesdk.di.orchestrator.OrchestratorComponentImpl
import com.dalratix.docv.capturesdk.feature.orchestrator.OrchestratorCoordinator
import com.dalratix.docv.capturesdk.models.TransitionModuleModel
import kotlinx.coroutines.launch

internal class TransitionFragment : Fragment() {

    private companion object {
        /**
         * Fallback for both step counts when the model leaves them null, so a model with neither
         * count shows step 1 of 1.
         */
        const val DEFAULT_VALUE = 1
    }

    fun getModel(): TransitionModuleModel? {
        val arguments = arguments ?: return null
        // API 33 added the class-typed getParcelable; older versions use the untyped overload with
        // a safe cast, so a value of another type yields null instead of throwing.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments.getParcelable("model", TransitionModuleModel::class.java)
        } else {
            arguments.getParcelable<Parcelable>("model") as? TransitionModuleModel
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setContent {
                val model = getModel()
                if (model != null) {
                    // Keyed on the fragment so the callback is created once per fragment, not on
                    // every recomposition; the coroutine is cancelled with the fragment's
                    // lifecycle.
                    val onContinueRequested = remember(this@TransitionFragment) {
                        {
                            lifecycleScope.launch {
                                launchOrchestrator(this@TransitionFragment)
                            }
                            // Without this, the lambda would return the Job from launch instead of
                            // Unit.
                            Unit
                        }
                    }
                    val onExitSdkRequested = remember(this@TransitionFragment) {
                        {
                            val activity = requireActivity() as OrchestratorActivity
                            val presenter = (activity.component.value as OrchestratorComponentImpl).presenter

                            // If the presenter is not a coordinator, back does nothing.
                            if (presenter is OrchestratorCoordinator) {
                                presenter.signalReset()
                            }
                        }
                    }

                    // Null label texts become empty strings rather than hiding the screen.
                    DalratixMultiStepScreen(
                        state = DocUploadContentModel(
                            progressLabel = model.documentType.orEmpty(),
                            title = model.labels.headerText.orEmpty(),
                            subtitle = model.labels.instructionsPrimaryText.orEmpty(),
                            footer = DocFileInfo(model.labels.instructionsSecondaryText.orEmpty()),
                            primaryLabel = model.labels.continueButton.orEmpty(),
                            null,
                            totalSteps = model.totalVerificationCount ?: DEFAULT_VALUE,
                            currentStep = model.currentVerificationCount ?: DEFAULT_VALUE,
                        ),
                        modifier = Modifier.fillMaxSize(),
                        onPrimary = onContinueRequested,
                        enabled = true,
                        onBack = onExitSdkRequested,
                    )
                }
            }
        }
    }
}
