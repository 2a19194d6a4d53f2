/*
 * Pairs a required status string with a required ModuleDataResponse payload.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResponseWrapper(
    val status: String,
    val data: ModuleDataResponse,
)
