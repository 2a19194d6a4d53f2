/*
 * Holds a body item's text content and its type, both optional strings.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BodyComponent(
    val content: String?,
    val type: String?
)
