package com.dalratix.docv.capturesdk.feature.orchestrator

/**
 * Holds the outcome of the last step run outside the view model; the UnitSignal that follows
 * tells the view model to read it.
 */
class OrchestratorDelegate {
    @Volatile
    var result: Result<Unit>? = null
        private set

    fun publishResult(result: Result<Unit>) {
        this.result = result
    }
}
