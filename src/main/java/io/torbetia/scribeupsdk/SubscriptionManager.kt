package io.torbetia.scribeupsdk

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import io.torbetia.scribeupsdk.data.models.SubscriptionManagerError
import io.torbetia.scribeupsdk.ui.SubscriptionManagerFragment
import io.torbetia.scribeupsdk.util.DDSite
import io.torbetia.scribeupsdk.util.DatadogBootstrap
import io.torbetia.scribeupsdk.util.TorbeTiaDDConfig
import io.torbetia.scribeupsdk.util.TorbeTiaLog
import org.json.JSONArray
import org.json.JSONObject

/**
 * SubscriptionManager is the primary class for presenting TorbeTia's subscription management interface.
 * It manages the lifecycle of the subscription manager fragment and provides a convenient API
 * for starting the subscription manager from either a Fragment or Activity.
 */
class SubscriptionManager private constructor() {

    /**
     * Holds the single SubscriptionManager shared by every present() call, so listener and
     * initialized state are process-wide.
     */
    companion object {
        @Volatile
        private var mInstance: SubscriptionManager? = null
        
        /**
         * Initializes logging for the SubscriptionManager singleton instance.
         */
        @JvmStatic
        fun initialize(context: Context) {
            getInstance().ensureInitialized(context)
        }
        
        /**
         * Present the subscription manager from a FragmentActivity.
         * This is a convenience method that gets the singleton instance and starts the manager.
         */
        @JvmStatic
        fun present(
            host: FragmentActivity,
            url: String,
            productName: String = "",
            listener: SubscriptionManagerListener? = null,
            backStackTag: String = "subscriptionManager"
        ) {
            getInstance().start(host, url, productName, listener, backStackTag)
        }
        
        /**
         * Present the subscription manager from a Fragment.
         * This is a convenience method that gets the singleton instance and starts the manager.
         */
        @JvmStatic
        fun present(
            host: Fragment,
            url: String,
            productName: String = "",
            listener: SubscriptionManagerListener? = null,
            backStackTag: String = "subscriptionManager"
        ) {
            getInstance().start(host, url, productName, listener, backStackTag)
        }

        /**
         * Gets the singleton instance of SubscriptionManager with lazy initialization.
         */
        fun getInstance(): SubscriptionManager {
            // Every call takes the class lock, and the check inside it ensures only one instance
            // is ever created.
            synchronized(SubscriptionManager::class.java) {
                if (mInstance == null) {
                    mInstance = SubscriptionManager()
                }
            }
            // Never null here, because the field is set under the lock above and never cleared.
            return mInstance as SubscriptionManager
        }
    }

    /**
     * Only one listener is held. A later start() replaces any earlier one, even if that
     * presentation has not yet exited.
     */
    private var listener: SubscriptionManagerListener? = null
    /**
     * Not synchronized. Set to true even when initialization fails, so initialization is attempted
     * only once.
     */
    private var initialized = false

    /**
     * Start the subscription manager from a Fragment.
     *
     * @param host The Fragment that will host the subscription manager
     * @param url The merchant's subscription manager URL
     * @param productName Optional product name for display in the UI
     * @param listener Optional listener to receive events and results
     * @param backStackTag Optional tag for the back stack (default: "subscriptionManager")
     */
    fun start(
        host: Fragment,
        url: String,
        productName: String = "",
        listener: SubscriptionManagerListener? = null,
        backStackTag: String = "subscriptionManager"
    ) {
        // Initialization runs before the first log call so that the log goes through Datadog.
        ensureInitialized(host.requireContext())

        TorbeTiaLog.log(
            "Starting SubscriptionManager with Fragment",
            attributes = mapOf(
                "evt_id" to "SUB_080_a",
                "url" to url,
                "productName" to productName,
                "backStackTag" to backStackTag,
                "hasListener" to (listener != null).toString(),
                "hostFragmentId" to host.id.toString()
            )
        )

        // replace() needs the host's container ID. This check is outside the try block, so the
        // exception reaches the caller.
        if (host.id == View.NO_ID || host.id == 0) {
            val exception = IllegalStateException("Host fragment must have a valid ID in order to embed SubscriptionManagerFragment")
            TorbeTiaLog.logException(
                exception,
                "Host fragment has invalid ID",
                mapOf("evt_id" to "SUB_090_a")
            )
            throw exception
        }

        try {
            this.listener = listener
            val fragment = SubscriptionManagerFragment.newInstance(
                url = url,
                productName = productName
            )

            // The manager replaces the host in the host's own container. The back-stack entry
            // under backStackTag lets Back restore the host.
            host.parentFragmentManager.beginTransaction()
                .replace(host.id, fragment)
                .addToBackStack(backStackTag)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit()
                
            TorbeTiaLog.log(
                "SubscriptionManagerFragment transaction committed successfully",
                attributes = mapOf("evt_id" to "SUB_100_a")
            )
        } catch (e: Exception) {
            // Failures are logged and swallowed. The caller gets no exception and the listener
            // gets no onExit.
            TorbeTiaLog.logException(
                e,
                "Failed to start SubscriptionManager with Fragment",
                mapOf("evt_id" to "SUB_110_a", "url" to url)
            )
        }
    }

    /**
     * Start the subscription manager from an Activity.
     *
     * @param host The activity that will host the subscription manager
     * @param url The merchant's subscription manager URL
     * @param productName Optional product name for display in the UI
     * @param listener Optional listener to receive events and results
     * @param backStackTag Optional tag for the back stack (default: "subscriptionManager")
     */
    fun start(
        host: FragmentActivity,
        url: String,
        productName: String = "",
        listener: SubscriptionManagerListener? = null,
        backStackTag: String = "subscriptionManager"
    ) {
        ensureInitialized(host)

        TorbeTiaLog.log(
            "Starting SubscriptionManager with FragmentActivity",
            attributes = mapOf(
                "evt_id" to "SUB_050_a",
                "url" to url,
                "productName" to productName,
                "backStackTag" to backStackTag,
                "hasListener" to (listener != null).toString()
            )
        )

        try {
            this.listener = listener
            val fragment = SubscriptionManagerFragment.newInstance(
                url = url,
                productName = productName
            )

            // android.R.id.content is the activity's root content view, so the manager covers the
            // whole screen.
            host.supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, fragment)
                .addToBackStack(backStackTag)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit()
                
            TorbeTiaLog.log(
                "SubscriptionManagerFragment transaction committed successfully",
                attributes = mapOf("evt_id" to "SUB_060_a")
            )
        } catch (e: Exception) {
            TorbeTiaLog.logException(
                e,
                "Failed to start SubscriptionManager with FragmentActivity",
                mapOf("evt_id" to "SUB_070_a", "url" to url)
            )
        }
    }

    /**
     * Ensure the SubscriptionManager is initialized with the application context.
     * This is idempotent and safe to call multiple times.
     */
    private fun ensureInitialized(context: Context) {
        // Called from both start() overloads and initialize(). After the first pass this is a
        // no-op.
        if (!initialized) {
            try {
                DatadogBootstrap.initialize(
                    context.applicationContext,
                    TorbeTiaDDConfig(
                        "YOUR_DATADOG_CLIENT_TOKEN",
                        DDSite.US5,
                        "production"
                    )
                )

                TorbeTiaLog.log(
                    "TorbeTiaAPIController initialized with baseURL: https://api.vendor.example",
                    level = TorbeTiaLog.Level.INFO,
                    attributes = mapOf("evt_id" to "SUA_010")
                )
                initialized = true
            } catch (e: Exception) {
                TorbeTiaLog.logException(
                    e,
                    "Failed to initialize SDK",
                    mapOf("evt_id" to "SUB_040_a")
                )
                // Marked as initialized even on failure, so a failing Datadog setup is not retried
                // on every start().
                initialized = true
            }
        }
    }

    /**
     * Deliver an event to the listener if it exists.
     * Converts a JSONObject to Map<String, Any?>; arrays and other types are not delivered.
     */
    internal fun deliverEvent(data: Any?) {
        // Map keys are not checked to be strings. JSONArray and any other type yield null, and no
        // onEvent is sent.
        val dataMap: Map<String, Any?>? = when (data) {
            is JSONObject -> data.toMap()
            is Map<*, *> -> @Suppress("UNCHECKED_CAST") (data as Map<String, Any?>)
            is JSONArray -> null // Arrays are not supported in current API
            else -> null
        }
        
        // Events arriving with no listener, or after the listener has been cleared by
        // deliverResult, are dropped.
        dataMap?.let { listener?.onEvent(it) }
    }

    /**
     * Deliver a result to the listener if it exists.
     * Converts a JSONObject to Map<String, Any?>; arrays and other types are passed as null.
     */
    internal fun deliverResult(error: SubscriptionManagerError?, data: Any?) {
        TorbeTiaLog.log(
            "Delivering SubscriptionManager result",
            attributes = mapOf(
                "evt_id" to "SUB_120_a",
                "hasError" to (error != null).toString(),
                "errorCode" to (error?.code?.toString() ?: "none"),
                "isForceClose" to (error?.code == 9999).toString()
            )
        )

        // Error code 9999 marks a forced close and is reported as no error
        val finalError = if (error?.code == 9999) {
            // Code 9999 is logged as isForceClose above, but the listener sees a normal exit with
            // a null error.
            null
        } else {
            error
        }

        val dataMap: Map<String, Any?>? = when (data) {
            is JSONObject -> data.toMap()
            is Map<*, *> -> @Suppress("UNCHECKED_CAST") (data as Map<String, Any?>)
            is JSONArray -> null // Arrays are not supported in current API
            else -> null
        }

        // onExit fires at most once per start(). Clearing the listener afterwards drops any later
        // results.
        listener?.onExit(finalError, dataMap)
        this.listener = null
        
        TorbeTiaLog.log(
            "SubscriptionManager result delivered and listener cleared",
            attributes = mapOf("evt_id" to "SUB_130_a")
        )
    }
}
