/*
 * Fills the top bar's action row with a back IconButton that calls onBack. The button is always
 * composed: fill only decides whether it is drawn normally or at zero alpha, and in both cases it
 * occupies its space in the row. The flags handed to the button take bits 16–18 of changed down to
 * bits 1–3 and OR in 0x30000. For example, changed = 0x20000 yields 0x30004.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha

class TopBarContent(
    private val onBack: () -> Unit,
    private val fill: Boolean,
    private val changed: Int,
) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(
        p1: RowScope,
        p2: Composer,
        p3: Int,
    ) {
        // Skip when nothing changed and the composer allows skipping.
        if (p3 and 0x51 == 16 && p2.skipping) {
            p2.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -947119429,
                    p3,
                    -1,
                    "com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui.DalratixMultiStepScreen.<anonymous>.<anonymous> (DalratixMultiStepScreen.kt:98)"
                )
            }
            // Hidden (fully transparent) unless fill is set.
            IconButton(
                onClick = onBack,
                modifier = Modifier.then(if (fill) Modifier else Modifier.alpha(0f)),
                content = ComposableSingletons.DalratixMultiStepScreenKt.backIconContent,
                composer = p2,
                changed = changed shr 15 and 0xe or 0x30000
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
