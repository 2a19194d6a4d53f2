/*
 * Holds the upload's tracking key-value pairs, defaulting to an empty list when absent.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class StartUploadData(
    val trackingProperties: List<TrackingProperty> = emptyList()
)
