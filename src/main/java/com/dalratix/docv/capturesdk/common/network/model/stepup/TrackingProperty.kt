/*
 * One tracking entry made of a required string key and a string value.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class TrackingProperty(
    val key: String,
    val value: String
)
