/*
 * Starts the background workers from the orchestrator activity.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import com.dalratix.docv.capturesdk.common.workers.WorkerStarter

/**
 * Starts the SDK's background workers.
 */
internal class WorkerStartCoroutine(
    private val activity: OrchestratorActivity
) {
    suspend operator fun invoke() {
        // Passes the application context, so the starter does not hold the activity.
        WorkerStarter(activity.applicationContext).start()
    }
}
