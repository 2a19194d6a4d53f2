/*
 * Lazy initializer that builds an OrchestratorViewModel. It wraps the application and the
 * component in ViewModelDependencies, then in ViewModelWrapper, and a new view model results from
 * each invoke.
 */
package com.dalratix.docv.capturesdk.di.orchestrator

import com.dalratix.docv.capturesdk.feature.orchestrator.presentation.viewmodel.OrchestratorViewModel
import com.dalratix.docv.capturesdk.feature.orchestrator.presentation.viewmodel.ViewModelDependencies
import com.dalratix.docv.capturesdk.feature.orchestrator.presentation.viewmodel.ViewModelWrapper

internal class OrchestratorViewModelFactory(
    private val component: ActivityBoundComponent
) : () -> OrchestratorViewModel {
    override fun invoke(): OrchestratorViewModel {
        // The application is taken from the activity itself, not from the component's application
        // property, which reads it from the parent component instead.
        val application = component.activityComponent.activity.application
        return OrchestratorViewModel(
            ViewModelWrapper(
                ViewModelDependencies(application, component)
            )
        )
    }
}
