package co.lorbemex.android.clean.entity.menu.channel

/**
 * Support by e-mail to [email]; [button] is the label the menu gives it.
 */
class EmailChannel : Channel() {
    enum class EmailDeflectionType { EMAIL, ENHANCED_EMAIL }

    val email: String? get() = settings?.get("email") as String?

    val emailDeflectionType: EmailDeflectionType?
        get() = EmailDeflectionType.values().firstOrNull { it.name.equals(settings?.get("deflection_type") as String?, true) }

    val button: String? get() = settings?.get("button") as String?
}
