/*
 * Carries the id and display name of a selected platform as an event payload.
 */
package com.jaltevia.pinwheel_android.model

internal data class PinwheelSelectedPlatformPayload(
    val selectedPlatformId: String,
    val selectedPlatformName: String
) : PinwheelEventPayload
