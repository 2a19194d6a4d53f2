package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class StepScreenLambda(
    private val state: DocUploadContentModel,
    private val modifier: Modifier,
    private val enabled: Boolean,
    private val onPrimary: () -> Unit,
    private val onSecondary: () -> Unit,
    private val onBack: () -> Unit,
    private val changed: Int,
    private val changedMask: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * Re-invokes DalratixMultiStepScreen with the captured arguments. The p2 argument is ignored,
     * bit 0 is set on changed to force recomposition, and changedMask is passed through unchanged.
     */
    override fun invoke(p1: Composer, p2: Int) {
        DalratixMultiStepScreen(
            state,
            modifier,
            enabled,
            onPrimary,
            onSecondary,
            onBack,
            p1,
            updateChangedFlags(changed or 1),
            changedMask
        )
    }
}
