package com.dalratix.docv.capturesdk.common.mapper

import com.dalratix.docv.capturesdk.common.network.model.stepup.modules.ModuleDataResponse
import com.dalratix.docv.capturesdk.models.StartSessionModel

class StartSessionModelMapper internal constructor(
    private val moduleMapper: ModuleMapper,
    private val globalConfigMapper: GlobalConfigMapper
) {
    suspend fun map(response: ModuleDataResponse) = StartSessionModel(
        sessionToken = response.sessionToken,
        nextModule = moduleMapper.map(response),
        globalConfig = globalConfigMapper.map(GlobalConfigMapperInput(response.globalConfig, response.eventId))
    )
}
