/*
 * Listens for system memory callbacks and reports low-memory and trim-memory events to the view
 * model's analytics, rate-limited. Both callbacks share the view model's lastMemoryEventTime, so
 * one event of either kind mutes the other kind as well.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.viewmodel

import android.content.ComponentCallbacks2
import android.content.res.Configuration
import com.dalratix.docv.capturesdk.common.logger.Logger

private const val TAG = "SDLT_OVM"

internal class MemoryPressureListener(
    private val viewModel: OrchestratorViewModel,
) : ComponentCallbacks2 {
    /**
     * Configuration changes are only logged and never tracked.
     */
    override fun onConfigurationChanged(configuration: Configuration) {
        Logger.log(TAG, "onConfigurationChanged called - level: $configuration")
    }

    override fun onLowMemory() {
        Logger.log(TAG, "onLowMemory called")
        // Low memory callback throttling to avoid processing too quik event
        val currentTime = System.currentTimeMillis()
        // Throttle window of 5000 ms: with the last event tracked at t=0, a callback at t=4000 is
        // dropped and one at t=6000 is tracked.
        if (currentTime - viewModel.lastMemoryEventTime > 5000L) {
            viewModel.trackEvent(
                "low_memory",
                "type" to "low_memory",
            )
            // Stamps a fresh clock reading, so the next window starts after tracking finishes.
            viewModel.lastMemoryEventTime = System.currentTimeMillis()
        }
    }

    override fun onTrimMemory(level: Int) {
        Logger.log(TAG, "onTrimMemory called - level: $level")
        val currentTime = System.currentTimeMillis()
        // Same shared window as onLowMemory; the trim level is sent as a string code.
        if (currentTime - viewModel.lastMemoryEventTime > 5000L) {
            viewModel.trackEvent(
                "low_memory",
                "type" to "trim_memory",
                "code" to level.toString(),
            )
            viewModel.lastMemoryEventTime = System.currentTimeMillis()
        }
    }
}
