/*
 * Replays one ProgressSegments call with the width, height, modifier and changed flags captured at
 * construction.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class ImageContent(
    private val width: Int,
    private val height: Int,
    private val modifier: Modifier,
    private val changed: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, opRefId: Int) {
        // opRefId is ignored, and the flags come only from the captured changed value.
        ProgressSegments(width, height, modifier, composer, updateChangedFlags(this@ImageContent.changed or 1))
    }
}
