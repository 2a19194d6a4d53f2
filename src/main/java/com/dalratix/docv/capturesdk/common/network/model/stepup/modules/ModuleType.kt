/*
 * Wraps a single optional module name for JSON through Moshi.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class ModuleType(
    val name: String?
)
