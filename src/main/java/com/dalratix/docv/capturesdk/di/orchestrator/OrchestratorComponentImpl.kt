/*
 * Concrete activity-bound component that adds a SessionOrchestrator, built once on first access by
 * OrchestratorPresenterFactory from this component's forwarded services.
 */
package com.dalratix.docv.capturesdk.di.orchestrator

import com.dalratix.docv.capturesdk.di.activity.ActivityComponent
import com.dalratix.docv.capturesdk.feature.orchestrator.SessionOrchestrator

internal class OrchestratorComponentImpl(activityComponent: ActivityComponent) : ActivityBoundComponent(activityComponent) {
    val presenter: SessionOrchestrator by lazy(OrchestratorPresenterFactory(this))
}
