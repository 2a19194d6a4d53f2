package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import com.dalratix.docv.capturesdk.di.orchestrator.ActivityBoundComponent
import com.dalratix.docv.capturesdk.di.orchestrator.OrchestratorComponentImpl
import com.dalratix.docv.capturesdk.feature.orchestrator.OrchestratorCoordinator
import com.dalratix.docv.capturesdk.feature.orchestrator.ResetState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetches the next module through the coordinator, then, on the main thread,
 * hands the result to the state holder and signals the processor.
 */
internal suspend fun launchOrchestrator(fragment: TransitionFragment) {
    val activity = fragment.requireActivity() as OrchestratorActivity
    val presenter = (activity.component.value as OrchestratorComponentImpl).presenter

    // Requires the presenter to be an OrchestratorCoordinator; the cast throws otherwise.
    val result = (presenter as OrchestratorCoordinator).fetchModule(ResetState)
    withContext(Dispatchers.Main) {
        // The activity is read again after the suspension; requireActivity throws if the fragment
        // was detached meanwhile.
        val state = ((fragment.requireActivity() as OrchestratorActivity).component.value as ActivityBoundComponent).state
        // Only success or failure matters downstream, not the fetched module itself
        state.publishResult(result.map { })
        // The result is published before the processor is signalled.
        val processor = ((fragment.requireActivity() as OrchestratorActivity).component.value as ActivityBoundComponent).processor
        processor.emit()
    }
}
