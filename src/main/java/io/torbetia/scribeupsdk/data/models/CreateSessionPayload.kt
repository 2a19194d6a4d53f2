package io.torbetia.scribeupsdk.data.models

import com.google.gson.annotations.SerializedName

data class CreateSessionPayload(
    val cookies: List<Map<String, Any>>,
    val jobId: String,
    @SerializedName("merchant_id")
    val merchantId: String,
    val attempt: Int,
    val context: Map<String, String>,
    val token: String
)
