/*
 * Holds a job record parsed from JSON: its status, failure details, timestamps, merchant and an
 * optional map of SDK uploads.
 */
package io.torbetia.scribeupsdk.data.models

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

/**
 * Only id, status and merchant must be present; Gson binds the snake_case keys, while kotlinx
 * serialization would use the property names.
 */
@Serializable
data class JobResponse(
    val id: String,
    val status: String,
    val type: String?,
    @SerializedName("failed_reason")
    val failedReason: String?,
    @SerializedName("failed_reason_factor")
    val failedReasonFactor: String?,
    val created: String?,
    val modified: String?,
    @SerializedName("external_user_id")
    val externalUserId: String?,
    val merchant: Merchant,
    @SerializedName("sdk_uploads")
    val sdkUploads: Map<String, String>?
)
