/*
 * Renders TertiaryText for the captured DocFileInfo and modifier on the supplied Composer. p2 is
 * unused, and the captured flags are passed through updateChangedFlags with bit 0 ORed in; for
 * example, 8 becomes 9.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class ScreenStateLambda(
    private val state: DocFileInfo,
    private val modifier: Modifier,
    private val changed: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        p1: Composer,
        p2: Int,
    ) {
        TertiaryText(
            state,
            modifier,
            p1,
            updateChangedFlags(
                changed or 1
            )
        )
    }
}
