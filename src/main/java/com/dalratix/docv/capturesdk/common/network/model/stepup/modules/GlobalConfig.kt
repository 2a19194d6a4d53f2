package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GlobalConfig(
    val accountId: Int?,
    val environment: Environment?,
    val customization: Customization?,
    val errorLabels: ErrorLabels?,
    val commonLabels: CommonLabels?,
    val nativeLabels: NativeLabels?,
    val allowDesktop: Boolean?,
    val language: String?
)
