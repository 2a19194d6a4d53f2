package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NativeMessages(
    val title: String? = null,
    val holdPhoneFront: String? = null,
    val ensureTopHead: String? = null,
    val clickCapture: String? = null,
    val placeIdFlat: String? = null,
    val positionPhoneId: String? = null,
    val makeSureInfo: String? = null,
    val openPassport: String? = null,
    val positionPhonePassport: String? = null,
    val ensurePersonalInfo: String? = null,
    val flipYourId: String? = null,
    val ensureBarcode: String? = null
)
