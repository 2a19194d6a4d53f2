/*
 * Holds three nullable colour strings, read and written through a Moshi adapter.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Icon(
    val successColor: String?,
    val errorColor: String?,
    val infoColor: String?,
)
