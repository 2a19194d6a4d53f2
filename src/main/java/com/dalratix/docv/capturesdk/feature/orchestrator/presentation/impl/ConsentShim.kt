package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.impl

import com.dalratix.docv.capturesdk.feature.orchestrator.ToggleState
import com.dalratix.docv.capturesdk.feature.orchestrator.presentation.viewmodel.OrchestratorViewModel

/** Sends the consent screen's answer. */
internal class ConsentShim(private val viewModel: OrchestratorViewModel) {
    fun accept() {
        viewModel.submit(ToggleState(true))
    }

    fun decline() {
        viewModel.submit(ToggleState(false))
    }
}
