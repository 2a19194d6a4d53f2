package io.torbetia.scribeupsdk.data.models

data class SessionResponse(
    val valid: Boolean,
    val id: String?
)

data class ErrorResponse(
    val detail: String?
)

data class StartJobPayload(
    val jobId: String,
    val sessionId: String,
    val token: String
)

data class SimpleSuccessResponse(
    val success: Boolean
)
