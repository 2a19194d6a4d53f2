/*
 * A single shared callback that returns without any effect when invoked.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

object NoOpAction2 : () -> Unit {
    override fun invoke() {
        // Intentionally does nothing
    }
}
