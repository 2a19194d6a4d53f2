package co.lorbemex.android.clean.entity.menu

import co.lorbemex.android.clean.entity.menu.channel.Channel
import co.lorbemex.android.commons.libs.uson.SerializedName

class Menu {
    @SerializedName("id")
    val id: Int = 0

    @SerializedName("name")
    val name: String? = null

    @SerializedName("children")
    val children: Array<Menu>? = null

    @SerializedName("channels")
    private val channelList: List<Channel>? = null

    @SerializedName("redirection")
    val redirect: MenuContactOption? = null

    /** "record_ask_user" asks the end user before recording a call. */
    @SerializedName("recording_option")
    val recordingOption: String? = null

    @SerializedName("sdk_setting")
    val sdkMenuSetting: SdkMenuSetting = SdkMenuSetting()

    fun getChannels(): Channels = Channels(channelList ?: emptyList())

    fun isLeafMenu(): Boolean = children.isNullOrEmpty()
}
