/*
 * Base activity that each screen extends by supplying setUpContent, which onCreate calls before
 * super.onCreate. In attachBaseContext, which runs before onCreate, it caps or resets the
 * accessibility font scale. In onCreate it records the starting locale and sets the orientation
 * from the system auto-rotate setting. It also registers three listeners: a local close broadcast
 * that finishes the activity, a ContentObserver that re-applies orientation when that setting
 * changes, and a locale observable that calls applyLocale. onDestroy undoes all three
 * registrations, and onPause restores the locale recorded in onCreate.
 */
package co.lorbemex.android.clean.presentation

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.database.ContentObserver
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.WindowInsets

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import co.lorbemex.android.common.util.LocaleUtil
import co.lorbemex.android.commons.util.ResizeTextAccessibilityUtil
import co.lorbemex.android.internal.Configuration
import co.lorbemex.android.internal.Injection
import co.lorbemex.android.libs.logger.Logger
import co.lorbemex.android.modulemanager.EntryPointFactory
import co.lorbemex.android.ui.style.UjetStyle

import java.util.Locale

abstract class UjetBaseActivity : AppCompatActivity() {

    /**
     * Set in onCreate and restored in onPause, so a locale applied through applyLocale lasts only
     * while the activity is resumed. Reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var originLocale: Locale
    /**
     * Becomes true after super.onPause and false after super.onResume. onWindowFocusChanged reads
     * it to skip fullscreen work while paused.
     */
    private var paused = false
    private var initialOrientationPending = true

    /**
     * The handler is on the main looper, so onChange runs on the main thread. SENSOR is chosen
     * only when auto-rotate reads 1 and landscape is not disabled. For example, auto-rotate 1 with
     * landscapeOrientationDisabled true gives PORTRAIT, and a missing setting reads as 0.
     */
    private val autoRotationObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            requestedOrientation = if (
                Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1 &&
                !Configuration.getInstance().landscapeOrientationDisabled
            ) {
                ActivityInfo.SCREEN_ORIENTATION_SENSOR
            } else {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }

    /**
     * Registered through LocalBroadcastManager, so only broadcasts sent through that manager in
     * this process reach it.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("co.lorbemex.broadcast.close_sdk" == intent.action) {
                finish()
            }
        }
    }

    /**
     * Called in onCreate before super.onCreate and before applyFullscreenInsets.
     */
    abstract fun setUpContent()

    /**
     * Works only when isResizeAccessibilityConfigUpdated reports a change. Both adjustment flags
     * are cleared first, so afterwards they describe only this call.
     */
    final override fun attachBaseContext(context: Context) {
        var base = context
        if (ResizeTextAccessibilityUtil.isResizeAccessibilityConfigUpdated(context)) {
            ResizeTextAccessibilityUtil.isFontSizeAdjustedAfterExceeding = false
            ResizeTextAccessibilityUtil.isFontSizeAdjustedAfterShrunken = false
            // A font scale above the allowed limit is capped at the maximum and saved.
            val configuration = context.resources.configuration
            // Both limit checks read the original context rather than base.
            if (ResizeTextAccessibilityUtil.isFontSizeExceededLimit(context) && configuration != null) {
                configuration.fontScale =
                    ResizeTextAccessibilityUtil.getMaxFontSize(context)
                ResizeTextAccessibilityUtil.saveResizeAccessibilityConfig(
                    context, configuration.fontScale,
                    ResizeTextAccessibilityUtil.getDisplayDensityScaleFactor(context)
                )
                ResizeTextAccessibilityUtil.isFontSizeAdjustedAfterExceeding = true
                // createConfigurationContext returns a new context carrying the changed fontScale,
                // and that context is what super receives.
                base = context.createConfigurationContext(configuration)
            }
            // A font scale below the allowed limit is reset to 1.0 and saved.
            if (ResizeTextAccessibilityUtil.isFontSizeShrunkenBelowLimit(context) &&
                configuration != null
            ) {
                configuration.fontScale = 1.0f
                ResizeTextAccessibilityUtil.saveResizeAccessibilityConfig(
                    context, configuration.fontScale,
                    ResizeTextAccessibilityUtil.getDisplayDensityScaleFactor(context)
                )
                ResizeTextAccessibilityUtil.isFontSizeAdjustedAfterShrunken = true
                base = context.createConfigurationContext(configuration)
            }
            // When neither limit applied, the current scale is saved unchanged, with a trailing
            // false argument.
            if (!ResizeTextAccessibilityUtil.isFontSizeAdjustedAfterExceeding &&
                !ResizeTextAccessibilityUtil.isFontSizeAdjustedAfterShrunken
            ) {
                if (configuration == null) {
                    return
                }
                ResizeTextAccessibilityUtil.saveResizeAccessibilityConfig(
                    context,
                    configuration.fontScale,
                    ResizeTextAccessibilityUtil.getDisplayDensityScaleFactor(context),
                    false
                )
            }
        }
        // base is still the incoming context unless one of the limit branches replaced it.
        super.attachBaseContext(base)
    }

    /**
     * Does nothing unless hideStatusBar is set. On API 30 and up it hides the status bars through
     * the insets controller. On older versions it uses the deprecated fullscreen flag.
     */
    fun applyFullscreenInsets() {
        if (!Configuration.getInstance().hideStatusBar) { return }
        val decorView: View = getWindow().getDecorView()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val controller = decorView.windowInsetsController
            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars())
            }
            // Re-hides the status bars on any inset dispatch that reports them visible.
            decorView.setOnApplyWindowInsetsListener { v: View?, insets: WindowInsets? ->
                if (insets != null && insets.isVisible(WindowInsets.Type.statusBars())) {
                    val ctrl = decorView.windowInsetsController
                    ctrl?.hide(WindowInsets.Type.statusBars())
                }
                // A listener replaces the view's default inset handling, so it must be invoked
                // explicitly to keep it.
                decorView.onApplyWindowInsets(insets!!)
            }
        } else {
            @Suppress("DEPRECATION")
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        }
    }

    /**
     * Evaluated on every access. Passes the entry point for the module manager's Configuration
     * class, which differs from the internal Configuration used for the flags.
     */
    val ujetStyle: UjetStyle
        get() = UjetStyle.getInstance(
            this,
            EntryPointFactory.provideEntryPoint(
                co.lorbemex.android.modulemanager.entrypoints.configuration.Configuration::class.java
            )
        )

    /**
     * Uses this activity as the owner, so onDestroy can stop it. It is called from onCreate,
     * onNewIntent and onResume.
     */
    fun observeInjection() {
        Injection.provideLocaleObservable(this)
            .observe(this) { localeTag ->
                if (!isFinishing && !isDestroyed) {
                    applyLocale(localeTag)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        originLocale = LocaleUtil.getCurrentLocale(this)
        observeInjection()
        // Touching outside a window styled as a dialog does not finish the activity.
        setFinishOnTouchOutside(false)
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(broadcastReceiver, IntentFilter("co.lorbemex.broadcast.close_sdk"))
        contentResolver.registerContentObserver(
            Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true,
            autoRotationObserver
        )
        setUpContent()
        super.onCreate(savedInstanceState)
        applyFullscreenInsets()
        // Set the initial orientation based on system settings, then let the observer handle changes
        if (initialOrientationPending) {
            requestedOrientation = if (
                Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1 &&
                !Configuration.getInstance().landscapeOrientationDisabled
            ) {
                ActivityInfo.SCREEN_ORIENTATION_SENSOR
            } else {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            initialOrientationPending = false
        }
    }

    /**
     * Unregisters the receiver, the observer and the locale observation that onCreate set up.
     */
    override fun onDestroy() {
        Logger.debug("onDestroy %s", javaClass.simpleName)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
        contentResolver.unregisterContentObserver(autoRotationObserver)
        Injection.provideLocaleObservable(this).stopObserving(this)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        observeInjection()
        Logger.debug("onNewIntent %s", javaClass.simpleName)
    }

    /**
     * Restores the locale recorded in onCreate before the activity leaves the foreground.
     */
    override fun onPause() {
        LocaleUtil.setLocale(this, originLocale)
        Logger.debug("onPause %s", javaClass.simpleName)
        super.onPause()
        paused = true
    }

    override fun onResume() {
        observeInjection()
        super.onResume()
        paused = false
        Logger.debug("onResume %s", javaClass.simpleName)
    }

    final override fun onStart() {
        super.onStart()
        Logger.debug("onStart %s", javaClass.simpleName)
    }

    final override fun onStop() {
        // The safe call skips flushing when no logger is set.
        Logger.ujetLogger?.flush()
        Logger.debug("onStop %s", javaClass.simpleName)
        super.onStop()
    }

    final override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Reapplies fullscreen only when focus is lost while the activity is still resumed.
        if (!hasFocus && !paused) {
            applyFullscreenInsets()
        }
    }

    /**
     * Returns false without calling LocaleUtil when the activity is finishing, destroyed or given
     * a null tag. Otherwise it returns updateLocale's result.
     */
    open fun applyLocale(localeTag: String?): Boolean {
        if (!isFinishing && !isDestroyed && localeTag != null) {
            return LocaleUtil.updateLocale(this, localeTag)
        }
        return false
    }

    companion object {
        private const val ORIENTATION_UNSET = 0

        /**
         * Runs once when the class is initialized, before any instance exists, and enables
         * AppCompat vector drawables from resources.
         */
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }
}
