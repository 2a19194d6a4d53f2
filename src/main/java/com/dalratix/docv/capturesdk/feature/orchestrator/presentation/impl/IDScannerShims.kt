package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.impl

import com.dalratix.docv.capturesdk.common.analytics.Analytics
import com.dalratix.docv.capturesdk.common.analytics.AnalyticsReporter
import com.dalratix.docv.capturesdk.feature.orchestrator.OrchestratorDelegate
import com.dalratix.docv.capturesdk.feature.orchestrator.SessionOrchestrator
import com.dalratix.docv.capturesdk.feature.orchestrator.presentation.viewmodel.OrchestratorViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/** The front and back scanners' shims: the flow's own signal through its view model. */
internal class FrontIDScannerShim(
    scope: CoroutineScope,
    viewModel: OrchestratorViewModel,
    sessionManager: SessionOrchestrator,
    val analyticsTracker: Analytics,
    orchestratorState: OrchestratorDelegate,
    analyticsReporter: AnalyticsReporter
) : ScannerShim(scope, viewModel.processor, sessionManager, Dispatchers.IO, orchestratorState, analyticsReporter)

internal class BackIDScannerShim(
    scope: CoroutineScope,
    viewModel: OrchestratorViewModel,
    sessionManager: SessionOrchestrator,
    val analyticsTracker: Analytics,
    orchestratorState: OrchestratorDelegate,
    analyticsReporter: AnalyticsReporter
) : ScannerShim(scope, viewModel.processor, sessionManager, Dispatchers.IO, orchestratorState, analyticsReporter)
