/*
 * Moshi model that carries one required boolean under the JSON key value.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EnableSelfie(val value: Boolean)
