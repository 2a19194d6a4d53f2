package co.lorbemex.android.data.model

import co.lorbemex.android.commons.libs.uson.SerializedName
import co.lorbemex.android.data.constant.CallStatus
import co.lorbemex.android.data.constant.CallType

/**
 * A call on the server, with its participants.
 */
class Call : Communication() {
    @SerializedName("status")
    var statusValue: String? = null

    @SerializedName("call_type")
    var callTypeValue: String? = null

    @SerializedName("voip_provider")
    var voipProvider: String? = null

    /** When a scheduled call rings (ISO 8601). */
    @SerializedName("scheduled_at")
    var scheduledTime: String? = null

    @SerializedName("participants")
    var participants: List<UjetAgent>? = null

    val status: CallStatus?
        get() = CallStatus.fromValue(statusValue)

    val callType: CallType?
        get() = CallType.fromValue(callTypeValue)

    /** Neither ended nor only scheduled. */
    fun isOngoing(): Boolean = status != null && status != CallStatus.Scheduled && status?.isEnded() == false

    override val type: String
        get() = "calls"
}
