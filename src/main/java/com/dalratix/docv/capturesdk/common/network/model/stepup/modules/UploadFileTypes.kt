package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonClass

/**
 * A missing or null list stays null, which is distinct from an empty list.
 */
@JsonClass(generateAdapter = true)
data class UploadFileTypes(val uploadFileTypes: List<String>?)
