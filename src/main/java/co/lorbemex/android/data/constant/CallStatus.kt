package co.lorbemex.android.data.constant

/**
 * The status of a call, as the server names it.
 */
enum class CallStatus(val value: String) {
    Scheduled("scheduled"),
    Queued("queued"),
    Assigned("assigned"),
    Connecting("connecting"),
    Connected("connected"),
    VaAssigned("va_assigned"),
    VaConnected("va_connected"),
    Finished("finished"),
    Failed("failed"),
    Canceled("canceled");

    val isRinging: Boolean
        get() = this == Connecting

    fun isEnded(): Boolean = this == Finished || this == Failed || this == Canceled

    companion object {
        @JvmStatic
        fun fromValue(value: String?): CallStatus? = values().firstOrNull { it.value == value }
    }
}
