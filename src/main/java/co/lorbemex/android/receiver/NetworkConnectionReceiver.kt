/*
 * Tracks connectivity through a ConnectivityManager network callback for internet-capable Wi-Fi or
 * cellular networks and a broadcast receiver for airplane-mode changes. The callback keeps its own
 * list of seen networks and recomputes noNetwork from that list and the airplane flag on every
 * change. It calls availableCallback on every onAvailable, but calls lostCallback only when
 * nothing usable is left. isOffline does not use that list and queries the active network
 * directly. register must run before isOffline or unregister, because both read the lateinit
 * connectivityManager that register sets.
 */
package co.lorbemex.android.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkCapabilities.TRANSPORT_CELLULAR
import android.net.NetworkCapabilities.TRANSPORT_ETHERNET
import android.net.NetworkCapabilities.TRANSPORT_WIFI
import android.net.NetworkRequest
import android.os.Build
import co.lorbemex.android.extensions.updateNetworkList
import co.lorbemex.android.libs.logger.Logger

class NetworkConnectionReceiver(
    private val lostCallback: (() -> Unit)? = null,
    private val availableCallback: (() -> Unit)? = null
) {

    /**
     * Lazy, so register and unregister get the same callback instance; unregisterNetworkCallback
     * must receive the object that was registered.
     */
    private val callback by lazy {
        object : ConnectivityManager.NetworkCallback() {
            private val networks = mutableListOf<Network>()
            override fun onAvailable(network: Network) {
                // True when this network is not in the list yet; the flag goes to
                // updateNetworkList together with the network.
                val isUniqNetwork = networks.none { it == network }
                networks.updateNetworkList(isUniqNetwork, network)
                // Airplane mode forces noNetwork to true even when networks are still listed.
                noNetwork = airplaneMode || networks.isEmpty()
                if (Build.VERSION.SDK_INT < 31) {
                    // The count comes from ConnectivityManager.allNetworks, not from the local
                    // list, so it can include networks this request never matched.
                    Logger.debug("Network is available. Available network count - ${connectivityManager.allNetworks.size}")
                }
                availableCallback?.invoke()
            }

            override fun onLost(network: Network) {
                markNetworkLost()
                // Removes every equal entry; losing a network that was never listed leaves the
                // list unchanged.
                networks.removeAll { it == network }
                noNetwork = airplaneMode || networks.isEmpty()

                Logger.debug("Network is lost. No networks available - $noNetwork")
                // Example: with Wi-Fi and cellular both listed, losing Wi-Fi leaves one entry, so
                // lostCallback does not fire unless airplane mode is flagged.
                if (noNetwork) {
                    lostCallback?.invoke()
                }
            }
        }
    }

    // Tracks airplane mode changes
    private val receiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A missing "state" extra reads as false. The flag stays false until the first
                // change broadcast arrives after register.
                airplaneMode = intent.getBooleanExtra("state", false)
            }
        }
    }

    /**
     * Set by markNetworkLost, which onLost also calls.
     */
    private var networkLost = false
    private var noNetwork = false
    private var airplaneMode = false
    private lateinit var connectivityManager: ConnectivityManager

    /**
     * Returns true when airplane mode is on or the active network has no cellular, Wi-Fi or Ethernet transport.
     */
    fun isOffline(): Boolean {
        if (!airplaneMode) {
            // A missing active network or missing capabilities counts as offline.
            val currentNetwork = connectivityManager.activeNetwork ?: return true
            val networkCapabilities =
                connectivityManager.getNetworkCapabilities(currentNetwork) ?: return true

            // Only these three transports count as connected, so a network with none of them is
            // reported offline.
            val data = when {
                networkCapabilities.hasTransport(TRANSPORT_CELLULAR) -> true
                networkCapabilities.hasTransport(TRANSPORT_WIFI) -> true
                networkCapabilities.hasTransport(TRANSPORT_ETHERNET) -> true
                else -> false
            }

            return !data
        }

        return true
    }

    fun markNetworkLost() {
        networkLost = true
    }

    fun register(context: Context) {
        // The callback hears only about internet-capable Wi-Fi or cellular networks; Ethernet is
        // not requested here, even though isOffline accepts it.
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build()

        // Uses the application context, so the registrations are not tied to the caller's
        // lifetime.
        connectivityManager =
            context.applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager.registerNetworkCallback(request, callback)
        context.applicationContext.registerReceiver(
            receiver,
            IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED)
        )
    }

    /**
     * Any failure is rethrown wrapped. This includes calling it before register, when
     * connectivityManager is uninitialised. If the first call throws, the airplane receiver stays
     * registered.
     */
    fun unregister(context: Context) {
        try {
            connectivityManager.unregisterNetworkCallback(callback)
            context.applicationContext.unregisterReceiver(receiver)
        } catch (e: Exception) {
            throw RuntimeException("Failed unregister network connection callback", e)
        }
    }
}
