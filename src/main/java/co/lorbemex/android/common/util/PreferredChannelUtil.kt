package co.lorbemex.android.common.util

import co.lorbemex.android.UjetPreferredChannel
import co.lorbemex.android.clean.entity.menu.channel.Channel
import co.lorbemex.android.clean.entity.menu.channel.ChatChannel
import co.lorbemex.android.clean.entity.menu.channel.InstantCallChannel
import co.lorbemex.android.clean.entity.menu.channel.PstnCallChannel

object PreferredChannelUtil {

    /**
     * Find the channel that matches the preferred one, then check if it's available.
     *
     * @param channels     List of channels.
     * @param preferredChannel Preferred channel i.e [UjetPreferredChannel]
     *
     * @return Channel if found, otherwise null
     */
    fun findPreferredChannel(
        channels: List<Channel>?,
        preferredChannel: UjetPreferredChannel?
    ) : Channel? {
        // A null preference, None, or a null or empty list all yield null.
        if (preferredChannel == null ||
            preferredChannel == UjetPreferredChannel.None ||
            channels.isNullOrEmpty()) return null

        // The first match in list order wins.
        for (channel in channels) {
            // A channel is skipped when it is not enabled or not available. Both flags
            // are needed to keep it.
            if (!channel.isEnabled() || !channel.isAvailable()) { continue }

            // Both instant and PSTN calls satisfy a call preference.
            if ((channel is InstantCallChannel || channel is PstnCallChannel) &&
                preferredChannel == UjetPreferredChannel.UjetPreferredChannelCall) {
                return channel
            } else if(channel is ChatChannel &&
                preferredChannel == UjetPreferredChannel.UjetPreferredChannelChat) {
                return channel
            }
        }

        return null
    }
}
