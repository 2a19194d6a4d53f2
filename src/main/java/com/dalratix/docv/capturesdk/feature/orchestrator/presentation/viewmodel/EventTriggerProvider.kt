/*
 * Factory function that builds a new EventTriggerAdapter bound to the same view model on every
 * call.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.viewmodel

internal class EventTriggerProvider(private val viewModel: OrchestratorViewModel) :
    () -> EventTriggerAdapter {
    override fun invoke(): EventTriggerAdapter = EventTriggerAdapter(viewModel)
}
