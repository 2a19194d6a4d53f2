package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import com.dalratix.docv.capturesdk.common.logger.Logger

/**
 * Logs an event title and sends it from [ScannerFragment] without attributes.
 */
internal class EventTitleHandler(
    private val fragment: ScannerFragment
) : (String) -> Unit {
    override fun invoke(eventTitle: String) = trackEvent(eventTitle)

    private fun trackEvent(eventTitle: String) {
        Logger.debug("SDLT_SF", "event triggered $eventTitle")
        // No attributes are passed, so the event carries only its title.
        fragment.logEvent(eventTitle)
    }
}
