package com.dalratix.docv.capturesdk.common.network.repository

import com.dalratix.docv.capturesdk.feature.orchestrator.OrchestratorState
import com.dalratix.docv.capturesdk.models.ModuleModel
import com.dalratix.docv.capturesdk.models.StartSessionModel

interface DataRepository {
    suspend fun fetchStartSession(): Result<StartSessionModel>

    suspend fun processStep(transactionToken: String, state: OrchestratorState): Result<ModuleModel>
}
