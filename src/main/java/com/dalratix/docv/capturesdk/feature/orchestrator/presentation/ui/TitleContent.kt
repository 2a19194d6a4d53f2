package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class TitleContent(
    private val text: String,
    private val modifier: Modifier,
    private val changed: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, opRefId: Int) {
        // Re-runs PrimaryText with the captured text and modifier, using the captured changed
        // flags with bit 1 set.
        PrimaryText(text, modifier, composer, updateChangedFlags(this@TitleContent.changed or 1))
    }
}
