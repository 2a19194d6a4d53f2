package com.dalratix.docv.capturesdk.common.mapper

import com.dalratix.docv.capturesdk.common.network.model.stepup.modules.ModuleConfig
import com.dalratix.docv.capturesdk.models.ErrorModule
import com.dalratix.docv.capturesdk.models.FinishedModuleModel
import com.dalratix.docv.capturesdk.models.LandingModuleModel
import com.dalratix.docv.capturesdk.models.ModuleModel

/**
 * The modules that show nothing of their own: the landing module and the two ends of the flow.
 */
internal class ResultMapper {
    fun map(type: String, id: String, token: String?, config: ModuleConfig?): ModuleModel = when (type) {
        "landing" -> LandingModuleModel(id, token)
        "finished" -> FinishedModuleModel
        else -> ErrorModule(id, token, config?.errorCode ?: "0")
    }
}
