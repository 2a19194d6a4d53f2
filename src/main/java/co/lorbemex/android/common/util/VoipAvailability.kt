package co.lorbemex.android.common.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import android.view.View
import co.lorbemex.android.api.ApiManager
import java.util.concurrent.ExecutorService

/**
 * Checks off the main thread whether the network can carry a VoIP call: an active network that
 * reaches the internet; the listener hears the answer on the main thread.
 */
class VoipAvailability(
    var context: Context?,
    var apiManager: ApiManager?,
    var executorService: ExecutorService?
) {
    var view: View? = null
    var listener: ((Boolean) -> Unit)? = null
    var isAvailable: Boolean = false
        private set

    fun checkAvailability() {
        executorService?.execute {
            val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val capabilities = manager?.getNetworkCapabilities(manager.activeNetwork)
            val available = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
            Handler(Looper.getMainLooper()).post {
                isAvailable = available
                listener?.invoke(available)
            }
        }
    }
}
