/*
 * Lazy initializer for SessionOrchestrator. Each invoke builds a new orchestrator from the
 * parent's data repository, IO dispatcher, local storage and analytics tracker, all read through
 * to the parent component.
 */
package com.dalratix.docv.capturesdk.di.orchestrator

import com.dalratix.docv.capturesdk.feature.orchestrator.SessionOrchestrator

internal class OrchestratorPresenterFactory(
    private val parent: OrchestratorComponentImpl
) : Function0<SessionOrchestrator> {
    override fun invoke(): SessionOrchestrator {
        return SessionOrchestrator(
            parent.dataRepository,
            parent.ioDispatcher,
            parent.localStorage,
            parent.analyticsTracker
        )
    }
}
