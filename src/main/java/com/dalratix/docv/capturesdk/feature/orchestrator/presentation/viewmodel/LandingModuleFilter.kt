/*
 * Collector wrapper that drops LandingModuleModel values and forwards every other module unchanged
 * to the wrapped collector.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.viewmodel

import com.dalratix.docv.capturesdk.models.LandingModuleModel
import com.dalratix.docv.capturesdk.models.ModuleModel
import kotlinx.coroutines.flow.FlowCollector

class LandingModuleFilter(private val upstream: FlowCollector<ModuleModel>) :
    FlowCollector<ModuleModel> {

    override suspend fun emit(value: ModuleModel) {
        // Filtered values are simply not emitted; nothing signals the skip downstream.
        if (value !is LandingModuleModel) upstream.emit(value)
    }
}
