package com.jaltevia.pinwheel_android.model

/**
 * Marker for the payloads that come with Pinwheel events. Each is read from the page's JSON,
 * field by field under the same names.
 */
interface PinwheelEventPayload

data class PinwheelResult(val accountId: String?, val platformId: String?, val job: String?) : PinwheelEventPayload

data class PinwheelError(val type: String?, val code: String?, val message: String?, val pendingRetry: Boolean?) :
    PinwheelEventPayload

data class PinwheelLoginPayload(val accountId: String?, val platformId: String?) : PinwheelEventPayload

data class PinwheelLoginAttemptPayload(val platformId: String?) : PinwheelEventPayload

data class PinwheelSelectedEmployerPayload(val selectedEmployerId: String?, val selectedEmployerName: String?) :
    PinwheelEventPayload

data class PinwheelOtherEventPayload(val name: String?, val metadata: Map<String, Any?>?) : PinwheelEventPayload

data class PinwheelScreenTransitionPayload(val screenName: String?) : PinwheelEventPayload

data class PinwheelExternalAccountConnectedPayload(val accountId: String?, val platformId: String?) : PinwheelEventPayload

data class PinwheelBillSwitchEventPayload(
    val platformId: String?,
    val platformName: String?,
    val frequency: String?,
    val amountCents: Long?
) : PinwheelEventPayload

data class PinwheelDDFormCreatePayload(val url: String?) : PinwheelEventPayload

data class PinwheelInputAllocationPayload(val action: String?, val allocation: Map<String, Any?>?) : PinwheelEventPayload
