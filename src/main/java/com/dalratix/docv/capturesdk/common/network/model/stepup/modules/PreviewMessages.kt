package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PreviewMessages(
    val submitImageForValidation: String?,
    val validatingImage: String?,
    val invalidImage: String?,
    val imageValidated: String?
)
