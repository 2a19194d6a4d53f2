/*
 * Holds a module's type, id and configuration, each of which may be null.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ModuleResponse(
    val moduleType: String?,
    val moduleId: String?,
    val moduleConfig: ModuleConfig?
)
