package co.lorbemex.android.extensions

import android.net.Network

/**
 * Adds a network that is not yet in the list.
 */
fun MutableList<Network>.updateNetworkList(isUniqNetwork: Boolean, network: Network) {
    if (isUniqNetwork) add(network)
}
