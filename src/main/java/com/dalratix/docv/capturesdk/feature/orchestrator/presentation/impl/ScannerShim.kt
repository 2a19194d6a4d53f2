package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.impl

import com.dalratix.docv.capturesdk.common.analytics.AnalyticsReporter
import com.dalratix.docv.capturesdk.feature.orchestrator.OrchestratorCoordinator
import com.dalratix.docv.capturesdk.feature.orchestrator.OrchestratorDelegate
import com.dalratix.docv.capturesdk.feature.orchestrator.UnitSignal
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

/** A scanner's shim: its capture goes to the flow through [OrchestratorImpl]. */
internal open class ScannerShim(
    scope: CoroutineScope,
    processor: UnitSignal,
    presenter: OrchestratorCoordinator,
    dispatcher: CoroutineDispatcher,
    state: OrchestratorDelegate,
    val analyticsReporter: AnalyticsReporter
) : OrchestratorImpl(scope, processor, presenter, dispatcher, state)
