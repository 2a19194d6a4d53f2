/*
 * Groups an optional theme, logo string, logo-customised flag and Config settings parsed from
 * JSON.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Customization(
    val theme: Theme?,
    val logo: String?,
    val isLogoCustomized: Boolean?,
    val config: Config?

)
