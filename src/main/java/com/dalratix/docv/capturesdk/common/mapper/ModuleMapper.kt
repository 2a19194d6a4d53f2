package com.dalratix.docv.capturesdk.common.mapper

import com.dalratix.docv.capturesdk.common.network.model.stepup.modules.ModuleDataResponse
import com.dalratix.docv.capturesdk.models.ModuleModel

/**
 * Turns the server's next module into the model of its screen.
 */
class ModuleMapper internal constructor(
    private val stepMapper: StepMapper,
    private val resultMapper: ResultMapper,
    private val modelMapper: ModelMapper,
    private val documentMapper: DocumentMapper,
) {
    fun map(response: ModuleDataResponse): ModuleModel {
        val module = checkNotNull(response.nextModule) { "no next module" }
        val type = module.moduleType.orEmpty()
        val id = module.moduleId.orEmpty()
        val token = response.sessionToken
        return when (type) {
            "consent", "idSelection", "transition" -> stepMapper.map(type, id, token, module.moduleConfig)
            "front", "back", "passport", "selfie" -> documentMapper.map(type, id, token, module.moduleConfig)
            "unstructured" -> modelMapper.map(id, token, module.moduleConfig)
            "landing", "finished", "error" -> resultMapper.map(type, id, token, module.moduleConfig)
            else -> throw IllegalStateException("Unknown module type: $type")
        }
    }
}
