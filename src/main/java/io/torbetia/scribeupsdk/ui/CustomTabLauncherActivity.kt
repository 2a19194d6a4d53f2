package io.torbetia.scribeupsdk.ui

import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession

import io.torbetia.scribeupsdk.SubscriptionManager
import io.torbetia.scribeupsdk.util.TorbeTiaLog

/**
 * Activity that launches a Chrome Custom Tab and handles auto-close
 */
class CustomTabLauncherActivity : Activity() {

    private var customTabsClient: CustomTabsClient? = null
    private var customTabsSession: CustomTabsSession? = null
    private var tabLaunched = false
    private var skipNextResume = false

    private val serviceConnection = object : CustomTabsServiceConnection() {
        override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
            TorbeTiaLog.log("CustomTabLauncherActivity: Custom Tabs service connected")
            customTabsClient = client
            // The session is created without a callback; it is null until the asynchronous bind
            // completes.
            customTabsSession = client.newSession(null)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            TorbeTiaLog.log("CustomTabLauncherActivity: Custom Tabs service disconnected")
            customTabsClient = null
            customTabsSession = null
        }
    }

    /**
     * Force close the Custom Tab using multiple strategies
     */
    private fun forceCloseCustomTab() {
        TorbeTiaLog.log("CustomTabLauncherActivity: Attempting to force close Custom Tab")

        // finish() sits in finally, so the activity closes even if the ActivityManager calls
        // throw.
        try {
            // Strategy 1: Move our app to front using AppTask
            val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val appTasks = activityManager.appTasks
            // firstOrNull() makes this a no-op when the app has no tasks.
            appTasks.firstOrNull()?.let { appTask ->
                TorbeTiaLog.log("CustomTabLauncherActivity: Moving app task to front")
                appTask.moveToFront()
            }

            // Strategy 2: Multiple attempts with different delays
            listOf(100L, 300L, 500L).forEach { delay ->
                Handler(Looper.getMainLooper()).postDelayed({
                    // Each of the three delays (100, 300, 500 ms) repeats the move-to-front and
                    // also starts the launcher activity. An exception in one attempt is logged and
                    // does not stop the others.
                    try {
                        val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                        am.appTasks.firstOrNull()?.moveToFront()

                        // Also try launching the app's main activity
                        val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
                        // getLaunchIntentForPackage returns null when the app has no launcher
                        // activity, and then only the move-to-front is tried.
                        launchIntent?.let { intent ->
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            startActivity(intent)
                        }
                    } catch (e: Exception) {
                        TorbeTiaLog.log("CustomTabLauncherActivity: Error in delayed app launch attempt $delay", TorbeTiaLog.Level.ERROR, mapOf("error" to (e.message ?: "")))
                    }
                }, delay)
            }

        } catch (e: Exception) {
            TorbeTiaLog.log("CustomTabLauncherActivity: Error while force closing Custom Tab", TorbeTiaLog.Level.ERROR, mapOf("error" to (e.message ?: "")))
        } finally {
            // Strategy 3: Finish our launcher activity immediately
            finish()
        }
    }

    /**
     * Check if this is a Custom Tab close deep link for this app
     */
    private fun isCloseSafariDeepLink(uri: Uri): Boolean {
        // Passing this makes the package-name host form match only this app's package.
        return Companion.isCloseSafariDeepLink(uri, this)
    }

    /**
     * Check if we should reload WebView based on the reload parameter
     */
    private fun shouldReloadOnCloseSafari(uri: Uri): Boolean {
        return Companion.shouldReloadOnCloseSafari(uri)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Store reference to current instance
        currentInstance = this

        // Ensure SubscriptionManager is initialized
        SubscriptionManager.initialize(this)

        TorbeTiaLog.log("CustomTabLauncherActivity: onCreate called", metadata = mapOf(
            "hasData" to (intent?.data != null).toString(),
            "intentData" to (intent?.data?.toString() ?: "null"),
            "action" to (intent?.action ?: "null")
        ))

        // Check if this Activity was launched by the callback deep link
        intent?.data?.let { uri ->
            if (isCloseSafariDeepLink(uri)) {
                val shouldReload = shouldReloadOnCloseSafari(uri)
                TorbeTiaLog.log("CustomTabLauncherActivity: Callback received in onCreate", metadata = mapOf(
                    "url" to uri.toString(),
                    "shouldReload" to shouldReload.toString(),
                ))
                if (shouldReload) {
                    // Either branch clears the active flag. onDestroy clears it again, so the flag
                    // is reset even when no callback arrives.
                    SubscriptionManagerFragment.resetCustomTabActiveFlagAndReload()
                } else {
                    SubscriptionManagerFragment.resetCustomTabActiveFlag()
                }
                // Returning here skips binding the service and launching a tab. onDestroy's unbind
                // then has nothing bound and relies on its catch.
                forceCloseCustomTab()
                return
            }
        }

        // Get the package name that handles Custom Tabs
        val packageName = CustomTabsClient.getPackageName(this, null)

        // Bind to the Custom Tabs service
        if (packageName != null) {
            CustomTabsClient.bindCustomTabsService(this, packageName, serviceConnection)
        }

        // savedInstanceState is non-null only after the activity is recreated. In that case the
        // tab is not launched again, and tabLaunched comes back from onRestoreInstanceState
        // instead.
        if (savedInstanceState == null) {
            // First launch - open the Custom Tab
            val url = intent.getStringExtra("url")
            // The "url" extra is required; without it nothing is launched.
            if (url == null) {
                TorbeTiaLog.log("CustomTabLauncherActivity: No URL provided", TorbeTiaLog.Level.ERROR)
                finish()
                return
            }

            TorbeTiaLog.log("CustomTabLauncherActivity: Launching Chrome Custom Tab", metadata = mapOf(
                "url" to url,
                "packageName" to packageName
            ))

            // Create and launch the Custom Tab
            val customTabsIntent = CustomTabsIntent.Builder(customTabsSession)
                .setShowTitle(true)
                .setShareState(CustomTabsIntent.SHARE_STATE_OFF)
                .setUrlBarHidingEnabled(true)
                .build()

            // On failure tabLaunched stays false and the activity finishes at once.
            try {
                customTabsIntent.launchUrl(this, Uri.parse(url))
                tabLaunched = true
                skipNextResume = true
            } catch (e: Exception) {
                TorbeTiaLog.log("CustomTabLauncherActivity: Failed to launch Custom Tab", TorbeTiaLog.Level.ERROR, mapOf("error" to (e.message ?: "")))
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // unbindService throws when nothing was bound, for example when no Custom Tabs package
            // was found or the close deep link path returned early.
            unbindService(serviceConnection)
        } catch (e: Exception) {
            // Service may not be bound
        }

        // Clear current instance reference
        if (currentInstance == this) {
            // This clears the reference only if it still points to this activity, so a newer
            // instance registered in its onCreate is not cleared.
            currentInstance = null
        }

        // Reset the Custom Tab active flag when this Activity is finished
        SubscriptionManagerFragment.resetCustomTabActiveFlag()
        TorbeTiaLog.log("CustomTabLauncherActivity: Reset Custom Tab active flag")
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent() calls see this deep link instead of the original
        // launch intent.
        setIntent(intent)

        TorbeTiaLog.log("CustomTabLauncherActivity: onNewIntent called", metadata = mapOf(
            "hasData" to (intent?.data != null).toString(),
            "intentData" to (intent?.data?.toString() ?: "null"),
            "action" to (intent?.action ?: "null")
        ))

        // Check if this is our callback deep link
        intent?.data?.let { uri ->
            TorbeTiaLog.log("CustomTabLauncherActivity: Processing URI", metadata = mapOf(
                "scheme" to (uri.scheme ?: "null"),
                "host" to (uri.host ?: "null"),
                "fullUri" to uri.toString()
            ))

            if (isCloseSafariDeepLink(uri)) {
                val shouldReload = shouldReloadOnCloseSafari(uri)
                TorbeTiaLog.log("CustomTabLauncherActivity: OAuth callback matched, attempting to close Custom Tab", metadata = mapOf(
                    "url" to uri.toString(),
                    "shouldReload" to shouldReload.toString()
                ))

                if (shouldReload) {
                    SubscriptionManagerFragment.resetCustomTabActiveFlagAndReload()
                } else {
                    SubscriptionManagerFragment.resetCustomTabActiveFlag()
                }

                // Force close the Custom Tab
                forceCloseCustomTab()
            } else {
                // A non-matching URI is only logged, and the activity stays open.
                TorbeTiaLog.log("CustomTabLauncherActivity: URI did not match expected callback", metadata = mapOf(
                    "expectedFormat" to "torbetia://{packageName}/closeSafari or torbetia://closeSafari",
                    "actualScheme" to (uri.scheme ?: "null"),
                    "actualHost" to (uri.host ?: "null"),
                    "actualPath" to (uri.path ?: "null")
                ))
            }
        } ?: run {
            TorbeTiaLog.log("CustomTabLauncherActivity: No data in intent")
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        tabLaunched = savedInstanceState.getBoolean("tabLaunched", false)
    }

    /**
     * Once the tab has been launched, coming back to the foreground is taken to mean the tab
     * closed, so this activity finishes instead of showing an empty screen.
     */
    override fun onResume() {
        super.onResume()

        // The resume that follows onCreate comes before the tab is shown, so it is not a close
        if (skipNextResume) {
            skipNextResume = false
            return
        }

        // If we've already launched the tab and it's closed, finish this activity
        if (tabLaunched) {
            TorbeTiaLog.log("CustomTabLauncherActivity: Finishing after Custom Tab closed")

            // Try to move the app to front before finishing
            // This helps ensure we return to the app instead of another app in the stack
            try {
                val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val appTasks = activityManager.appTasks
                appTasks.firstOrNull()?.moveToFront()
            } catch (e: Exception) {
                // Best-effort approach, only log a warning
                TorbeTiaLog.log("CustomTabLauncherActivity: Could not move app to front", TorbeTiaLog.Level.WARN)
            }

            finish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key must match the one read in onRestoreInstanceState.
        outState.putBoolean("tabLaunched", tabLaunched)
    }

    companion object {
        // Reference to the currently launched instance
        @Volatile
        private var currentInstance: CustomTabLauncherActivity? = null

        /**
         * Check if this is a Custom Tab close deep link
         * @param context Optional context whose package name the host must match
         */
        private fun isCloseSafariDeepLink(uri: Uri, context: Context? = null): Boolean {
            if (uri.scheme != "torbetia") return false
            // Support both formats:
            // - torbetia://closeSafari (no package name)
            // - torbetia://{packageName}/closeSafari
            if (uri.host == "closeSafari" && (uri.path == null || uri.path!!.isEmpty())) {
                return true // torbetia://closeSafari
            }
            if (uri.path == "/closeSafari") {
                if (context != null) {
                    return uri.host == context.packageName
                }
                return true // torbetia://{packageName}/closeSafari
            }
            return false
        }

        /**
         * Close the currently active CustomTabLauncherActivity if one exists
         */
        fun closeIfActive() {
            // Reading the volatile field once into a local keeps the null check and the call on
            // the same instance.
            val instance = currentInstance
            if (instance != null) {
                TorbeTiaLog.log("CustomTabLauncherActivity: Closing active instance")
                instance.forceCloseCustomTab()
            }
        }

        /**
         * Check if we should reload WebView (companion object version)
         */
        private fun shouldReloadOnCloseSafari(uri: Uri): Boolean {
            // A missing parameter gives null, and Kotlin's nullable equals returns false for it,
            // so the result is true. Only "false" in any case disables the reload: "?reload=FALSE"
            // gives false, while "?reload=0" or no query gives true.
            val reloadParam = uri.getQueryParameter("reload")
            // Default to true if no parameter is provided or if reload=true
            // Only return false if reload=false
            return !reloadParam.equals("false", ignoreCase = true)
        }
    }
}
