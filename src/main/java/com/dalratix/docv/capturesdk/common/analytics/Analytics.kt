package com.dalratix.docv.capturesdk.common.analytics

import com.dalratix.docv.capturesdk.common.network.repository.BaseNetworkRepository
import com.dalratix.docv.capturesdk.common.network.repository.NetworkClient
import com.dalratix.docv.capturesdk.feature.orchestrator.presentation.viewmodel.EventExceptionHandler

/**
 * The flow's analytics: one tracker over the network client's analytics repository.
 */
class Analytics(networkClient: NetworkClient) {
    val tracker = AnalyticsTracker((networkClient as BaseNetworkRepository).mixPanelRepository, EventExceptionHandler())
}
