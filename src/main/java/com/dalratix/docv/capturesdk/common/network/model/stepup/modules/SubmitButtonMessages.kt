/*
 * Holds four nullable button labels, read from and written to JSON by Moshi.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubmitButtonMessages(val submit: String?, val retake: String?, val processing: String?, val success: String?)
