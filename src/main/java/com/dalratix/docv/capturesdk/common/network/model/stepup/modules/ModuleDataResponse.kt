/*
 * Holds a step-up module response; every field is nullable, so any key may be absent.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ModuleDataResponse(
    val sessionToken: String?,
    val eventId: String?,
    val nextModule: ModuleResponse?,
    val globalConfig: GlobalConfig?
)
