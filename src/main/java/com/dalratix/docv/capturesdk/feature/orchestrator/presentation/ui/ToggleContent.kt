package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class ToggleContent(
    private val enabled: Boolean,
    private val modifier: Modifier,
    private val changed: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, opRefId: Int) {
        // Re-runs ProgressSegment with the captured enabled flag and modifier, using the captured
        // changed flags with bit 1 set.
        ProgressSegment(enabled, modifier, composer, updateChangedFlags(this@ToggleContent.changed or 1))
    }
}
