package co.lorbemex.android.clean.entity.menu.channel

/**
 * A phone call to [phoneNumber] (else the company's number); [deflectionValue] is reported when the end user takes it.
 */
class PstnCallChannel : Channel() {
    val phoneNumber: String? get() = settings?.get("phone_number") as String?

    val displayName: String? get() = settings?.get("display_name") as String?

    val deflectionValue: String? get() = settings?.get("deflection_type") as String?
}
