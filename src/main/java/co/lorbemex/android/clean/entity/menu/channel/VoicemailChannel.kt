package co.lorbemex.android.clean.entity.menu.channel

/**
 * A voicemail left in [mailboxId], for [voicemailReason].
 */
class VoicemailChannel : Channel() {
    val voicemailReason: String? get() = settings?.get("reason") as String?

    val mailboxId: String? get() = settings?.get("mailbox_id") as String?
}
