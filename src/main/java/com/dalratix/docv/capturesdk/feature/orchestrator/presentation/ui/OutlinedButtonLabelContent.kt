/*
 * Draws the secondary button's label as a Text inside a row, using the label captured at
 * construction. The flags received on invoke decide whether the work is skipped. Unlike
 * ButtonLabelContent, nothing from a captured changed value reaches the Text call, so its flags
 * are always the fixed 199680. Trace events bracket the Text call only while a trace is in
 * progress.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.text.font.FontWeight

class OutlinedButtonLabelContent(
    private val label: String
) : (RowScope, Composer, Int) -> Unit {
    override fun invoke(scope: RowScope, composer: Composer, opRefId: Int) {
        return outlinedButtonLabel(scope, composer, opRefId, label)
    }

    private fun outlinedButtonLabel(
        rowScope: RowScope,
        composer: Composer,
        flags: Int,
        secondaryLabel: String
    ) {
        // Nothing changed since the last composition, so it can be skipped
        if ((flags and 81) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // Start and end share the same isTraceInProgress guard, so each start has a matching end
        // while tracing is on.
        if (isTraceInProgress()) {
            traceEventStart(
                915389086,
                flags,
                -1,
                "com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui.Buttons.<anonymous>.<anonymous>.<anonymous> (DalratixMultiStepScreen.kt:350)"
            )
        }
        // The flags argument here is a constant. It does not vary with the state of the label.
        Text(
            secondaryLabel, null, 0L, defaultFontSize, null, FontWeight.Companion.a(),
            null, 0L, null, null, 0L, 0, false, 0, null, null, composer, 199680, 0, 65494
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
