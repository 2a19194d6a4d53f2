/*
 * Unbuffered Unit broadcast: emit waits for collectors, and the event is dropped when there are
 * none.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator

import kotlinx.coroutines.flow.MutableSharedFlow

class UnitSignal {
    val flow = MutableSharedFlow<Unit>()

    suspend fun emit() {
        flow.emit(Unit)
    }
}
