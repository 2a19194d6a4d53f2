package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.impl

import com.dalratix.docv.capturesdk.api.DalratixDocVError
import com.dalratix.docv.capturesdk.common.analytics.AnalyticsReporter
import com.dalratix.docv.capturesdk.common.network.model.DalratixApiError
import com.dalratix.docv.capturesdk.feature.orchestrator.OrchestratorCoordinator
import com.dalratix.docv.capturesdk.feature.orchestrator.OrchestratorDelegate
import com.dalratix.docv.capturesdk.feature.orchestrator.OrchestratorState
import com.dalratix.docv.capturesdk.feature.orchestrator.UnitSignal
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Sends a scanner's capture as its step. A refused upload goes back to the screen, which offers a
 * retry; any other outcome is published for the flow, which moves on or ends.
 */
internal open class ScannerShim(
    private val scope: CoroutineScope,
    private val processor: UnitSignal,
    private val presenter: OrchestratorCoordinator,
    private val dispatcher: CoroutineDispatcher,
    private val state: OrchestratorDelegate,
    private val analyticsReporter: AnalyticsReporter
) {
    fun submit(step: OrchestratorState, onUploadFailed: () -> Unit) {
        scope.launch {
            val result = withContext(dispatcher) { presenter.fetchModule(step) }
            if ((result.exceptionOrNull() as? DalratixApiError)?.dalratixDocVError == DalratixDocVError.DOCUMENT_UPLOAD_FAILURE) {
                onUploadFailed()
            } else {
                state.publishResult(result.map { })
                processor.emit()
            }
        }
    }
}
