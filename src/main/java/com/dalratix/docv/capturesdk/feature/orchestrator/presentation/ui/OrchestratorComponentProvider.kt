/*
 * Creates the orchestrator's activity-level component and chains it to the application-wide
 * component.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import com.dalratix.docv.capturesdk.di.AppComponentHolder
import com.dalratix.docv.capturesdk.di.activity.ActivityComponent
import com.dalratix.docv.capturesdk.di.orchestrator.OrchestratorComponentImpl

/**
 * Activity-scoped component provider.
 */
internal class OrchestratorComponentProvider(
    private val activity: OrchestratorActivity
) : () -> Any {
    /**
     * Each call builds a new OrchestratorComponentImpl, so the caller must keep and reuse the
     * instance. The parent comes from AppComponentHolder, keyed by the activity's application.
     */
    override fun invoke(): Any = OrchestratorComponentImpl(
        activityComponent = ActivityComponent(
            activity = activity,
            parentComponent = AppComponentHolder.getInstance(activity.application)
        )
    )
}
