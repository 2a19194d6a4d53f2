/*
 * Turns each ModuleModel the session emits into a step of the capture flow. Known module types map
 * to a navigation action id, which is navigated to on the NavHostFragment with the model passed
 * under the "model" argument. ErrorModule and FinishedModuleModel end the flow through
 * activity.showError instead, with UNKNOWN for an error and null for completion. Any module type
 * that has no mapping also ends in an UNKNOWN error.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import com.dalratix.docv.capturesdk.R
import com.dalratix.docv.capturesdk.api.DalratixDocVError
import com.dalratix.docv.capturesdk.models.ErrorModule
import com.dalratix.docv.capturesdk.models.FinishedModuleModel
import com.dalratix.docv.capturesdk.models.IDSelectionModel
import com.dalratix.docv.capturesdk.models.ConsentModuleModel
import com.dalratix.docv.capturesdk.models.FrontModuleModel
import com.dalratix.docv.capturesdk.models.BackModuleModel
import com.dalratix.docv.capturesdk.models.PassportModuleModel
import com.dalratix.docv.capturesdk.models.SelfieModuleModel
import com.dalratix.docv.capturesdk.models.TransitionModuleModel
import com.dalratix.docv.capturesdk.models.UnstructuredModuleModel
import com.dalratix.docv.capturesdk.models.ModuleModel
import com.dalratix.docv.capturesdk.models.StartSessionModel

class ModuleNavigationObserver(
    private val activity: OrchestratorActivity,
    private val startSessionModel: StartSessionModel
) : (ModuleModel) -> Unit {
    override fun invoke(moduleModel: ModuleModel) {
        // For example, a SelfieModuleModel resolves to dalratix_action_selfie, while a type that
        // is not listed falls to else and yields null.
        val id: Int? = when (moduleModel) {
            is IDSelectionModel -> R.id.dalratix_action_doc_selection
            is ConsentModuleModel -> R.id.dalratix_action_consent
            is FrontModuleModel -> R.id.dalratix_action_front
            is BackModuleModel -> R.id.dalratix_action_back
            is PassportModuleModel -> R.id.dalratix_action_passport
            is SelfieModuleModel -> R.id.dalratix_action_selfie
            is TransitionModuleModel -> R.id.dalratix_action_transition
            is UnstructuredModuleModel -> R.id.dalratix_nav_unstructured_doc_frag
            is ErrorModule -> {
                // Error and finished modules end the flow here; there is nothing to navigate to.
                activity.showError(DalratixDocVError.UNKNOWN, startSessionModel)
                return
            }
            // Matched by equality rather than with is; the completion event is tracked before
            // showError(null, …) closes out the session, so the order keeps the event recorded.
            FinishedModuleModel -> {
                activity.viewModel.trackEvent("scan_upload_complete")
                activity.showError(null, startSessionModel)
                return
            }
            else -> null
        }

        // consumed is true only when an id was resolved and navigate was called.
        val consumed = id?.let {
            val navHostFragment =
                activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment
            val bundle = Bundle().apply {
                // The module travels as a Parcelable under the "model" key.
                putParcelable("model", moduleModel)
            }
            navHostFragment.navController.navigate(it, bundle)
            true
        } ?: false

        // No navigation destination was resolved for this module
        if (!consumed) {
            activity.showError(DalratixDocVError.UNKNOWN, startSessionModel)
        }
    }
}
