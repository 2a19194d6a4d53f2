/*
 * Replays one MultiDocProgress call with the title and message resource ids, text, modifier and
 * changed flags captured at construction.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class ContentLabelContent(
    private val titleRes: Int,
    private val messageRes: Int,
    private val text: String,
    private val modifier: Modifier,
    private val changed: Int
) : (Composer, Int) -> Unit {
    /**
     * opRefId is ignored. The captured changed value, with its lowest bit set and passed through
     * updateChangedFlags, supplies the flags.
     */
    override fun invoke(composer: Composer, opRefId: Int) {
        MultiDocProgress(
            titleRes,
            messageRes,
            text,
            modifier,
            composer,
            updateChangedFlags(this@ContentLabelContent.changed or 1)
        )
    }
}
