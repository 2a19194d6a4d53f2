package com.dalratix.docv.capturesdk.common.upload

import com.dalratix.docv.capturesdk.common.analytics.model.EventData

/** Hands an analytics event of the upload layer on to the flow. */
interface EventTrigger {
    fun triggerEvent(eventData: EventData)
}
