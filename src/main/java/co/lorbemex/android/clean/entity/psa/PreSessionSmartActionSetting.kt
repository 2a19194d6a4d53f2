package co.lorbemex.android.clean.entity.psa

import co.lorbemex.android.clean.entity.menu.Menu
import co.lorbemex.android.clean.entity.menu.channel.Channel
import co.lorbemex.android.clean.entity.menu.channel.ChatChannel
import co.lorbemex.android.clean.entity.menu.channel.InstantCallChannel
import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * The smart actions a menu asks for before a chat or call starts (pre-session smart actions).
 */
class PreSessionSmartActionSetting {
    @SerializedName("enabled")
    val isEnabled: Boolean = false

    @SerializedName("verification")
    val verification: Action? = null

    @SerializedName("photo")
    val photo: Action? = null

    @SerializedName("video")
    val video: Action? = null

    @SerializedName("text")
    val text: Action? = null

    /** They apply to a leaf menu's chat or voice call. */
    fun isApplicable(menu: Menu, channel: Channel?): Boolean =
        isEnabled && menu.isLeafMenu() && (channel is ChatChannel || channel is InstantCallChannel)

    class Action {
        @SerializedName("enabled")
        val isEnabled: Boolean = false

        @SerializedName("notified_at")
        val notifiedAt: String? = null

        @SerializedName("ended_at")
        val endedAt: String? = null
    }
}
