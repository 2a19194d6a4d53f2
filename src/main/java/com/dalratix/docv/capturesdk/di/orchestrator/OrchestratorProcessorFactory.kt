/*
 * Stateless singleton factory whose invoke returns a new UnitSignal each time it is called.
 */
package com.dalratix.docv.capturesdk.di.orchestrator

import com.dalratix.docv.capturesdk.feature.orchestrator.UnitSignal

internal object OrchestratorProcessorFactory : Function0<UnitSignal> {
    override fun invoke(): UnitSignal = UnitSignal()
}
