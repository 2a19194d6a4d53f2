/*
 * Theme payload carrying one required primary entry, read and written by ThemeJsonAdapter.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup

import com.dalratix.docv.capturesdk.common.network.model.stepup.modules.Primary

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Theme(
    val primary: Primary
)
