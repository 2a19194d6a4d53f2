/*
 * Builds on demand an AnalyticsTracker for the V2 unstructured upload fragment, taking the
 * Mixpanel repository from the host activity's component graph.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import com.dalratix.docv.capturesdk.common.analytics.AnalyticsTracker
import com.dalratix.docv.capturesdk.common.network.repository.BaseNetworkRepository
import com.dalratix.docv.capturesdk.di.orchestrator.ActivityBoundComponent
import kotlinx.coroutines.CoroutineExceptionHandler

internal class AnalyticsTrackerProvider(private val fragment: UnstructuredDocUploadFragmentV2) : () -> AnalyticsTracker {
    override fun invoke(): AnalyticsTracker {
        // The casts assume an attached fragment inside OrchestratorActivity whose component is an
        // ActivityBoundComponent with a BaseNetworkRepository client; otherwise this throws.
        return AnalyticsTracker(
            (((fragment.requireActivity() as OrchestratorActivity).component.value as ActivityBoundComponent).networkClient as BaseNetworkRepository).mixPanelRepository,
            CoroutineExceptionLogger(CoroutineExceptionHandler.Key)
        )
    }
}
