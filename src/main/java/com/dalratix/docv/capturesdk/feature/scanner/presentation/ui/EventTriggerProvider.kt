/*
 * Each call creates a new EventTrigger bound to the same fragment, so no instance is shared.
 */
package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

/** Producer for the analytics [EventTrigger]. */
internal class EventTriggerProvider(
    private val fragment: ScannerFragment
) : () -> EventTrigger {
    override fun invoke(): EventTrigger = EventTrigger(fragment)
}
