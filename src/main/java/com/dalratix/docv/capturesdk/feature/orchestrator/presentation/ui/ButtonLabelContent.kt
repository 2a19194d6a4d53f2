/*
 * Draws the primary button's label as a Text inside a row. The label and a changed value are
 * captured at construction. The flags received on invoke decide whether the work can be skipped,
 * while the captured changed value feeds the flags of the Text call. Trace events bracket the Text
 * call only while a trace is in progress.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.text.font.FontWeight

class ButtonLabelContent(
    private val label: String,
    private val changed: Int
) : (RowScope, Composer, Int) -> Unit {
    override fun invoke(scope: RowScope, composer: Composer, opRefId: Int) {
        return buttonLabel(scope, composer, opRefId, label)
    }

    private fun buttonLabel(
        rowScope: RowScope,
        composer: Composer,
        flags: Int,
        primaryLabel: String
    ) {
        // Nothing changed since the last composition, so it can be skipped
        if ((flags and 81) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // Start and end are each guarded by the same isTraceInProgress check. When tracing is off,
        // the only cost is that check.
        if (isTraceInProgress()) {
            traceEventStart(
                -1207527490,
                flags,
                -1,
                "com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui.Buttons.<anonymous>.<anonymous> (DalratixMultiStepScreen.kt:328)"
            )
        }
        // Only bits 1 to 3 of the captured changed value survive the mask before the fixed flags
        // are added. For example, changed = 6 gives 6 and 14 = 6, then 6 or 199680 = 199686.
        Text(
            primaryLabel, null, 0L, defaultFontSize, null, FontWeight.Companion.a(),
            null, 0L, null, null, 0L, 0, false, 0, null, null, composer, changed and 14 or 199680, 0, 65494
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
