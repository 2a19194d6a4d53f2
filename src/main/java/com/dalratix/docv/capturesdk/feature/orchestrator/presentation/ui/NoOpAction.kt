/*
 * A shared do-nothing () -> Unit for callbacks that need no action.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

object NoOpAction : Function0<Unit> {
    override fun invoke() {}
}
