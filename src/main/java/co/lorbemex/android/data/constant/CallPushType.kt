package co.lorbemex.android.data.constant

/**
 * The notification type of a call push.
 */
enum class CallPushType(val value: String) {
    CallConnected("connect_call");

    companion object {
        @JvmStatic
        fun parse(value: String?): CallPushType? = values().firstOrNull { it.value == value }
    }
}
