/*
 * Nullable holder for an event's data object, bound by annotation to the same status, timestamp,
 * smart_action_id and details keys that FormCompleteEventChatMessage writes.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.libs.uson.SerializedName

data class FormCompleteEventData(
    @field:SerializedName("status")
    val status: String? = null,
    @field:SerializedName("timestamp")
    val timestamp: String? = null,
    @field:SerializedName("smart_action_id")
    val smartActionId: Int? = null,
    @field:SerializedName("details")
    val details: FormCompleteEventDetails? = null
)
