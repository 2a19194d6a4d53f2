/*
 * Wraps one nullable Primary value, mapped to and from JSON by Moshi.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Theme(
    val primary: Primary?
)
