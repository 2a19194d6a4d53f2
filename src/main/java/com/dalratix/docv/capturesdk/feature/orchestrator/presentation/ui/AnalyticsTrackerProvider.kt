package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import com.dalratix.docv.capturesdk.common.analytics.AnalyticsTracker
import com.dalratix.docv.capturesdk.common.network.repository.NetworkRepository
import com.dalratix.docv.capturesdk.di.orchestrator.OrchestratorComponent
import kotlinx.coroutines.CoroutineExceptionHandler

class AnalyticsTrackerProvider(private val fragment: UnstructuredDocUploadFragmentV2) : () -> Any {
    /**
     * Uncaught failures in the tracker's coroutines go to CoroutineExceptionLogger. A new tracker
     * is built per call.
     */
    override fun invoke(): AnalyticsTracker {
        return AnalyticsTracker(
            (((fragment.requireActivity() as OrchestratorActivity).component.value as OrchestratorComponent).activityComponent.appComponent.networkClient as NetworkRepository).mixPanelRepository.value,
            CoroutineExceptionLogger(CoroutineExceptionHandler.Key)
        )
    }
}
