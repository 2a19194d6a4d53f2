/*
 * Renders the captured DocUploadContentModel and its two callbacks through Content, given the
 * outer PaddingValues, a Composer and change flags. The body is skipped entirely when the flags
 * and the composer allow it. The trace start and end calls run only while a trace is in progress.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class PaddedContent(
    private val state: DocUploadContentModel,
    private val onPrimary: () -> Unit,
    private val onSecondary: () -> Unit,
    private val changed: Int,
) : Function3<PaddingValues, Composer, Int, Unit> {
    override fun invoke(
        p1: PaddingValues,
        p2: Composer,
        p3: Int,
    ) {
        // Mark the padding values as changed or unchanged when the caller left them undecided.
        val dirty = if (p3 and 14 == 0) {
            // For example, p3 = 0 with unchanged padding gives dirty = 2, and with changed padding
            // gives dirty = 4.
            p3 or if (p2.changed(p1)) 4 else 2
        } else {
            p3
        }
        // Skips only when the masked flags equal 18 and the composer is skipping. For example,
        // dirty = 18 gives 18 and 0x5b = 18, which may skip. dirty = 19 (bit 0 set) gives 19, so
        // it never skips.
        if (dirty and 0x5b == 18 && p2.skipping) {
            p2.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1398565791,
                    p3,
                    -1,
                    "com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui.DalratixMultiStepScreen.<anonymous> (DalratixMultiStepScreen.kt:113)"
                )
            }
            // Padding order matters: the outer insets are applied first, then 24dp on the start
            // and end.
            val modifier: Modifier =
                Modifier.fillMaxWidth().padding(p1).padding(horizontal = 24.dp)
            // The flags passed on keep bits 1–3 of changed and move bits 10–15 down three places
            // into bits 7–12. For example, changed = 0x1C00 becomes 0x380.
            Content(
                state,
                modifier,
                onPrimary,
                onSecondary,
                p2,
                changed and 0xe or (changed shr 3 and 0x380) or (changed shr 3 and 0x1c00)
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
