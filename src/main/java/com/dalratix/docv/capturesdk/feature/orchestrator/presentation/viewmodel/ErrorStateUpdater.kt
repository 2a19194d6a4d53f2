/*
 * Turns the outcome of a Result into a UI event posted to the view model's events: a
 * DalratixApiError carries its own error, any other outcome becomes a generic error event.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.viewmodel

import com.dalratix.docv.capturesdk.common.network.model.DalratixApiError

internal class ErrorStateUpdater(
    private val result: Result<*>,
    private val viewModel: OrchestratorViewModel,
) {
    fun update() {
        // A successful Result yields null here, which also falls through to GenericErrorEvent.
        val error = result.exceptionOrNull()
        if (error is DalratixApiError) {
            viewModel.events.postValue(ErrorEvent(error.dalratixDocVError))
        } else {
            viewModel.events.postValue(GenericErrorEvent)
        }
    }
}
