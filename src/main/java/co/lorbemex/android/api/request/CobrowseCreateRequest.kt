package co.lorbemex.android.api.request

import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * A co-browse session the end user started, for the agent to join.
 */
class CobrowseCreateRequest(
    @SerializedName("tag") val tag: String,
    @SerializedName("session_code") val sessionCode: String,
    @SerializedName("nonce") val nonce: String
)
