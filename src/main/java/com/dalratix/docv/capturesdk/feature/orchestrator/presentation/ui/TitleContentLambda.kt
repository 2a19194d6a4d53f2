/*
 * Calls SecondaryText with the captured text and modifier and discards p2. The flags are passed
 * with bit 0 set through updateChangedFlags; for example, 4 becomes 5.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class TitleContentLambda(
    private val text: String,
    private val modifier: Modifier,
    private val flags: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        p1: Composer,
        p2: Int,
    ) {
        SecondaryText(text, modifier, p1, updateChangedFlags(flags or 1))
    }
}
