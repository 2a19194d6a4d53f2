package co.lorbemex.android.clean.entity.menu.channel

/**
 * A call back at a time the end user picks; [callbackTime] is the earliest the company offers.
 */
class ScheduledCallChannel : Channel() {
    val scheduledDeflection: String? get() = settings?.get("deflection_type") as String?

    val callbackTime: String? get() = settings?.get("callback_time") as String?
}
