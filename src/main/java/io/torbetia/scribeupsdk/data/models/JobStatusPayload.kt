package io.torbetia.scribeupsdk.data.models

import kotlinx.serialization.Serializable

// Request models
@Serializable
data class JobStatusPayload(
    val status: String
)
