package co.lorbemex.android.clean.entity.menu.channel

import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * A way to reach the support a menu offers; [type] names it ("chat", "voice_call", "pstn_call").
 */
open class Channel {
    @SerializedName("type")
    var type: String? = null

    @SerializedName("enabled")
    private var enabled: Boolean = true

    @SerializedName("available")
    private var available: Boolean = true

    /** What the channel's own kind carries (an e-mail address, a voicemail reason, links ...). */
    @SerializedName("settings")
    internal var settings: Map<String, Any?>? = null

    fun isEnabled(): Boolean = enabled

    fun isAvailable(): Boolean = available

    /** Turns the channel on or off, as a voice call falls back to a phone call. */
    fun setVoipEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * The same channel as the class of its type.
     */
    internal fun typed(): Channel {
        val typed = when (type) {
            "chat" -> ChatChannel()
            "voice_call" -> InstantCallChannel()
            "pstn_call" -> PstnCallChannel()
            "email" -> EmailChannel()
            "scheduled_call" -> ScheduledCallChannel()
            "voicemail" -> VoicemailChannel()
            "external_deflection_links" -> ExternalDeflectionLinks()
            else -> return this
        }
        typed.type = type
        typed.enabled = enabled
        typed.available = available
        typed.settings = settings
        return typed
    }
}
