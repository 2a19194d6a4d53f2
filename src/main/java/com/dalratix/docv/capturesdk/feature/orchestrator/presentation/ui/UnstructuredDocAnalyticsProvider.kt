/*
 * Builds an AnalyticsEventManager for the upload fragment and logs its uncaught coroutine errors
 * through UnstructuredDocExceptionHandler.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import com.dalratix.docv.capturesdk.common.analytics.AnalyticsEventManager
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Creates the analytics event manager for the upload fragment.
 */
internal class UnstructuredDocAnalyticsProvider(
    private val uploadFragment: UnstructuredDocUploadFragment
) : () -> Any {
    /**
     * The host activity must be an OrchestratorActivity. The repository comes from the network
     * client. The CoroutineExceptionHandler companion Key is passed so the handler registers under
     * the standard exception-handler key.
     */
    override fun invoke(): Any = AnalyticsEventManager(
        mixpanelRepository = (uploadFragment.requireActivity() as OrchestratorActivity)
            .componentLazy.value.activityComponent.appComponent.networkClient.mixPanelRepository.value,
        eventExceptionHandler = UnstructuredDocExceptionHandler(CoroutineExceptionHandler)
    )
}
