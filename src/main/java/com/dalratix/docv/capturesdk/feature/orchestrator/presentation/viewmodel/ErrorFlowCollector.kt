/*
 * Turns an upstream flow failure into a view model event, matching the signature of a flow catch
 * action. API errors post their own DocV error, and any other throwable posts the generic unknown
 * event.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.viewmodel

import com.dalratix.docv.capturesdk.common.network.model.DalratixApiError
import kotlinx.coroutines.flow.FlowCollector

internal class ErrorFlowCollector(private val viewModel: OrchestratorViewModel) :
    suspend (FlowCollector<*>, Throwable) -> Unit {
    /**
     * Nothing is emitted to the collector, so the flow completes after posting; postValue lets
     * this run off the main thread.
     */
    override suspend fun invoke(it: FlowCollector<*>, exception: Throwable) {
        if (exception is DalratixApiError) {
            viewModel.events.postValue(ErrorEvent(exception.dalratixDocVError))
        } else {
            viewModel.events.postValue(UnknownErrorEvent)
        }
    }
}
