/*
 * Receives upload analytics events and passes each one's name and attribute list to the fragment's
 * logEvent, logging the name first.
 */
package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import com.dalratix.docv.capturesdk.common.analytics.model.EventData
import com.dalratix.docv.capturesdk.common.logger.Logger
import com.dalratix.docv.capturesdk.common.upload.UploadEventListener

/**
 * Forwards analytics events to [ScannerFragment] with their name and attributes.
 */
internal class EventTrigger(
    private val fragment: ScannerFragment
) : UploadEventListener {
    override fun triggerEvent(eventData: EventData) {
        Logger.info("SDLT_SF", "triggerEvent called- eventDataName: ${eventData.eventName}")
        // The attribute list is spread into vararg arguments, so an empty list sends just the
        // name.
        fragment.logEvent(eventData.eventName, *eventData.eventAttrList.toTypedArray())
    }
}
