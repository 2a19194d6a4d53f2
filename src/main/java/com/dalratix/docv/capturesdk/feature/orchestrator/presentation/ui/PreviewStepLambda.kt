/*
 * Calls SpaceBottom on the supplied Composer and leaves p2 unused. The captured flags are ORed
 * with 1 before updateChangedFlags, so for example 0 becomes 1.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class PreviewStepLambda(
    private val changed: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        p1: Composer,
        p2: Int,
    ) {
        SpaceBottom(
            p1,
            updateChangedFlags(
                changed or 1
            )
        )
    }
}
