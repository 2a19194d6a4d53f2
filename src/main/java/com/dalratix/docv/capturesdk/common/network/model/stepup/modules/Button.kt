/*
 * Describes a button through its key, label, value, sub-text and optional primary and secondary
 * styles, all defaulting to null.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Button(
    val key: String? = null,
    val label: String? = null,
    val `value`: String? = null,
    val subText: String? = null,
    val primary: ButtonStyle? = null,
    val secondary: ButtonStyle? = null
)
