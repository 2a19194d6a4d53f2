/*
 * Replays one BrandAttribution call with the modifier and changed flags captured at construction.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class ModifierBoundContent(
    private val modifier: Modifier,
    private val changed: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, opRefId: Int) {
        // opRefId is ignored, and the flags come only from the captured changed value.
        BrandAttribution(modifier, composer, updateChangedFlags(this@ModifierBoundContent.changed or 1))
    }
}
