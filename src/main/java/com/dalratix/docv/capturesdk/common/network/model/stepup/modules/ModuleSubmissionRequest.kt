/*
 * Request body of three required strings plus optional module data, read and written by Moshi.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class ModuleSubmissionRequest(
    val moduleType: String,
    val moduleVersion: String,
    val moduleId: String,
    val moduleData: ModuleData? = null
)
