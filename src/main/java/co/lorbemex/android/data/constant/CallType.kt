package co.lorbemex.android.data.constant

/**
 * The type of a call, as the server names it. An in-app IVR call is the phone call a session falls back to.
 */
enum class CallType(val value: String) {
    Incoming("incoming"),
    Scheduled("scheduled"),
    WebCall("voip"),
    Callback("callback"),
    InAppIvr("in_app_ivr");

    val isFallbackCall: Boolean
        get() = this == InAppIvr

    /** Handled by the in-app IVR call service, not the voice call service. */
    fun isInternal(): Boolean = this == InAppIvr

    companion object {
        @JvmStatic
        fun fromValue(value: String?): CallType? = values().firstOrNull { it.value == value }
    }
}
