/*
 * Holds three optional label strings, read and written as JSON by a Moshi-generated adapter.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ErrorLabelsExtended(
    val headerText: String?,
    val fileSizeDescription: String?,
    val fileTypeDescription: String?
)
