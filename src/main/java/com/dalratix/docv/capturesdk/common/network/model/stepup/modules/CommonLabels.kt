package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommonLabels(
    val poweredBy: String?,
    val orientationCheck: String?,
    val orientationCheckV2: String?,
    val backPressWarning: String?
)
