package com.dalratix.docv.capturesdk.feature.orchestrator

import com.dalratix.docv.capturesdk.models.ModuleModel
import com.dalratix.docv.capturesdk.models.StartSessionModel

interface OrchestratorCoordinator {
    suspend fun startSession(): Result<StartSessionModel>

    suspend fun fetchModule(step: OrchestratorState): Result<ModuleModel>
}
