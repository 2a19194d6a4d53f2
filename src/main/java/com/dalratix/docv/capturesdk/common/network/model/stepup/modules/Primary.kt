/*
 * Holds optional style values as nullable strings plus a nested Button and Icon. Moshi reads and
 * writes these objects as JSON.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Primary(
    val color: String?,
    val backgroundColor: String?,
    val boundingBoxColor: String?,
    val fontFamily: String?,
    val button: Button?,
    val progressBarColor: String?,
    val imageThemeColor: String?,
    val icon: Icon?,
)
