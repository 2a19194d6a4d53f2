/*
 * Draws the top app bar unless the flags and the composer allow skipping. It emits TopAppBar with
 * the shared title content and an actions slot. The slot is wrapped by composableLambda under a
 * fixed key and backed by a TopBarContent that captures onBack, fill and changed. Trace events
 * surround the body only while tracing is active.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

class ScaffoldContent(
    private val onBack: () -> Unit,
    private val fill: Boolean,
    private val changed: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        p1: Composer,
        p2: Int,
    ) {
        // Skip when nothing changed and the composer allows skipping.
        if (p2 and 0xb == 2 && p1.skipping) {
            p1.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -162584884,
                    p2,
                    -1,
                    "com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui.DalratixMultiStepScreen.<anonymous> (DalratixMultiStepScreen.kt:95)"
                )
            }
            // onBack, fill and changed are handed to TopBarContent as they are; it decides the
            // back button's alpha and its flags.
            TopAppBar(
                title = ComposableSingletons.DalratixMultiStepScreenKt.titleContent,
                actions = composableLambda(
                    p1,
                    -947119429,
                    true,
                    TopBarContent(onBack, fill, changed)
                ),
                composer = p1,
                changed = 3078
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
