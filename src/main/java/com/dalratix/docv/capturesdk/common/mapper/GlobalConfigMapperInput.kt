/*
 * Bundles the nullable config and event id passed to GlobalConfigMapper.map.
 */
package com.dalratix.docv.capturesdk.common.mapper

import com.dalratix.docv.capturesdk.common.network.model.stepup.modules.GlobalConfig

internal data class GlobalConfigMapperInput(
    val config: GlobalConfig?,
    val eventId: String?
)
