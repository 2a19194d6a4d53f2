package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.impl

import com.dalratix.docv.capturesdk.common.session.SessionManager
import com.dalratix.docv.capturesdk.feature.orchestrator.IdSelection
import com.dalratix.docv.capturesdk.feature.orchestrator.IdType
import com.dalratix.docv.capturesdk.feature.orchestrator.presentation.viewmodel.OrchestratorViewModel

/** Sends the document type chosen. */
internal class DocSelectionShim(private val viewModel: OrchestratorViewModel) {
    fun select(type: IdType) {
        SessionManager.docSelFacet = type.value()
        viewModel.submit(IdSelection(type))
    }
}
