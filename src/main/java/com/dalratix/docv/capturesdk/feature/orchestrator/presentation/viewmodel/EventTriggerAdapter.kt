/*
 * Adapts the upload layer's EventTrigger interface onto the orchestrator view model. Each
 * triggered event is logged at debug level, then forwarded to the view model's tracking.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.viewmodel

import com.dalratix.docv.capturesdk.common.analytics.model.EventData
import com.dalratix.docv.capturesdk.common.logger.Logger
import com.dalratix.docv.capturesdk.common.upload.EventTrigger

internal class EventTriggerAdapter(private val viewModel: OrchestratorViewModel) : EventTrigger {
    override fun triggerEvent(eventData: EventData) {
        Logger.debug("SDLT_OVM", "triggerEvent called- eventDataName: ${eventData.eventName}")
        // The attribute list becomes a typed array spread as varargs, so a list of two attributes
        // arrives as two separate arguments.
        viewModel.trackEvent(eventData.eventName, *eventData.eventAttrList.toTypedArray())
    }
}
