package co.lorbemex.android.data.constant

/**
 * The status of a chat, as the server names it.
 */
enum class ChatStatus(val value: String) {
    Queued("queued"),
    VaAssigned("va_assigned"),
    Assigned("assigned"),
    Finished("finished"),
    Canceled("canceled"),
    Failed("failed");

    companion object {
        @JvmStatic
        fun fromValue(value: String?): ChatStatus? = values().firstOrNull { it.value == value }
    }
}
