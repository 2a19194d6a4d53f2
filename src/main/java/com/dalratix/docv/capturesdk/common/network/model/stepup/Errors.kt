/*
 * Moshi model that maps the JSON ivs object to a map of string keys to string values.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Errors(@Json(name = "ivs") var ivs: Map<String, String>)
