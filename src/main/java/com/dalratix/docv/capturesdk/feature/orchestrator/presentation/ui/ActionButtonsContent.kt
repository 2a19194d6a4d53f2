/*
 * Replays one Buttons call with the two labels, two click callbacks, modifier and changed flags
 * captured at construction, each time it is invoked with a composer.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class ActionButtonsContent(
    private val primaryLabel: String,
    private val secondaryLabel: String,
    private val onPrimaryClick: () -> Unit,
    private val onSecondaryClick: () -> Unit,
    private val modifier: Modifier,
    private val changed: Int
) : (Composer, Int) -> Unit {
    /**
     * The opRefId argument is ignored. The flags passed on are the captured changed value with its
     * lowest bit set, run through updateChangedFlags.
     */
    override fun invoke(composer: Composer, opRefId: Int) {
        Buttons(
            primaryLabel, secondaryLabel, onPrimaryClick, onSecondaryClick, modifier, composer,
            updateChangedFlags(this@ActionButtonsContent.changed or 1)
        )
    }
}
