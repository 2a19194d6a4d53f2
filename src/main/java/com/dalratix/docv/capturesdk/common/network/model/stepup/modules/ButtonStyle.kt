/*
 * Holds a button's visual styling, such as colours, font, border, shadow and width, each as an
 * optional string taken as given.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ButtonStyle(
    val color: String?,
    val backgroundColor: String?,
    val fontSize: String?,
    val fontWeight: String?,
    val borderRadius: String?,
    val borderColor: String?,
    val borderWidth: String?,
    val shadow: String?,
    val width: String?
)
