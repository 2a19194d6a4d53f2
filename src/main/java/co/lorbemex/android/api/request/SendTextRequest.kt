package co.lorbemex.android.api.request

import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * The text the end user answers a text smart action with.
 */
class SendTextRequest(
    @SerializedName("text") val text: String,
    @SerializedName("smart_action_id") val smartActionId: Int?
)
