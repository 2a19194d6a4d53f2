package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.viewmodel

import com.dalratix.docv.capturesdk.models.ModuleModel

// Passes the module through, ignoring the paired Unit value.
internal class ModuleFlowTransform() : suspend (ModuleModel, Unit) -> ModuleModel {
    /**
     * The Unit value carries no data, so the result depends only on the module.
     */
    override suspend fun invoke(it: ModuleModel, value: Unit): ModuleModel {
        return it
    } }
