/*
 * Replays one Content call with the captured DocUploadContentModel, modifier, upload and scan
 * callbacks and changed flags, whenever it is invoked.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class DocUploadScreenContent(
    private val state: DocUploadContentModel,
    private val modifier: Modifier,
    private val onUpload: () -> Unit,
    private val onScan: () -> Unit,
    private val changed: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, opRefId: Int) {
        // The captured flags, not opRefId, decide what Content receives.
        Content(state, modifier, onUpload, onScan, composer, updateChangedFlags(this@DocUploadScreenContent.changed or 1))
    }
}
