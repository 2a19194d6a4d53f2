package co.lorbemex.android.clean.entity.menu.channel

/**
 * A phone call to [phoneNumber] (else the company's number); [deflectionValue] is reported when the end user takes it.
 */
class PstnCallChannel() : Channel() {
    /** The phone call a voice call falls back to, with the voice call's settings. */
    constructor(voipChannel: Channel) : this() {
        type = "pstn_call"
        settings = voipChannel.settings
    }

    val phoneNumber: String? get() = settings?.get("phone_number") as String?

    val displayName: String? get() = settings?.get("display_name") as String?

    val deflectionValue: String? get() = settings?.get("deflection_type") as String?
}
