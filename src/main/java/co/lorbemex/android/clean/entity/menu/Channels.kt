package co.lorbemex.android.clean.entity.menu

import co.lorbemex.android.clean.entity.company.Company
import co.lorbemex.android.clean.entity.menu.channel.Channel

/**
 * The channels of a menu, as the server lists them.
 */
class Channels(private val channels: List<Channel>) {

    /**
     * The channels as their own classes (chat, call ...), in the server's order.
     */
    fun forCompany(company: Company?): ArrayList<Channel> = ArrayList(channels.map { it.typed() })

    /** The channels that are enabled and available now. */
    fun getAvailableChannels(company: Company?): ArrayList<Channel> =
        ArrayList(forCompany(company).filter { it.isEnabled() && it.isAvailable() })
}
