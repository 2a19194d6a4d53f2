/*
 * Stateless singleton factory, typed as a function, whose invoke returns a new
 * OrchestratorDelegate each call.
 */
package com.dalratix.docv.capturesdk.di.orchestrator

import com.dalratix.docv.capturesdk.feature.orchestrator.OrchestratorDelegate

internal object OrchestratorStateFactory : () -> OrchestratorDelegate {
    override fun invoke(): OrchestratorDelegate = OrchestratorDelegate()
}
