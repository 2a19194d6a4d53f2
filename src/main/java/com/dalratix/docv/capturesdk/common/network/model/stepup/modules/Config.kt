/*
 * Holds three optional display settings, one string and two booleans, parsed from JSON.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Config(
    val imageThemeColor: String?,
    val progressBar: Boolean?,
    val removeIdCheckLogo: Boolean?
)
