/*
 * Start-upload reply pairing a required status string with its required tracking data.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class StartUploadResponse(
    val status: String,
    val data: StartUploadData
)
