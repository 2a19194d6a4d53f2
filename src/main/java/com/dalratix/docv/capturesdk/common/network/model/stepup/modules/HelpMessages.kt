package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HelpMessages(
    val title: String? = null,
    val alignFaceFrame: String? = null,
    val holdDevice: String? = null,
    val lookDirectly: String? = null,
    val placeIdFlat: String? = null,
    val holdPhoneOverId: String? = null,
    val flipYourId: String? = null,
    val focusCameraId: String? = null,
    val openPassport: String? = null,
    val holdPhoneOverPassport: String? = null,
    val focusCameraPassport: String? = null
)
