package com.bravaro

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.os.Looper
import cl.json.ShareApplication
import co.lorbemex.android.Ujet
import co.lorbemex.android.UjetPayloadType
import co.lorbemex.android.UjetRequestListener
import co.lorbemex.android.UjetTokenCallback
import com.braze.Braze
import com.braze.BrazeActivityLifecycleCallbackListener
import com.braze.configuration.BrazeConfig
import com.bravaro.ujet.UJETModule
import com.amplitude.api.Amplitude
import com.bravaro.appinstalldate.AppInstallDatePackage
import com.bravaro.devtools.CustomDevOptionsHandler
import com.facebook.CallbackManager
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactInstanceEventListener
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactHost
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.facebook.react.soloader.OpenSourceMergedSoMapping
import com.facebook.soloader.SoLoader
import com.fullstory.FS
import com.microsoft.codepush.react.CodePush
import io.embrace.android.embracesdk.Embrace
import io.embrace.android.embracesdk.internal.instrumentation.bytecode.ApplicationInitTimeBytecodeEntrypoint
import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.ReactNativeHostWrapper
import io.sentry.react.RNSentrySDK
import org.wonday.orientation.OrientationActivityLifecycle

/**
 * Implementing ShareApplication requires getFileProviderAuthority(). The UJET listener supplies push tokens and payload signing. The
 * React listener captures the context used to emit events.
 */
class MainApplication : Application(), ReactApplication, ShareApplication, UjetRequestListener, ReactInstanceEventListener {

  companion object {
    /** Receives activity results forwarded from [MainActivity]. */
    val callbackManager: CallbackManager = CallbackManager.Factory.create()

    /**
     * Set in onCreate.
     */
    private var instance: MainApplication? = null
  }

  // Current React context, used to emit events to JS
  private var reactContext: ReactContext? = null
  /**
   * Stays null until the first React instance is ready. Until then, the JS-bound callbacks below
   * emit nothing or report an error.
   */
  override fun onReactContextInitialized(reactContext: ReactContext) { this.reactContext = reactContext }


  override val reactNativeHost: ReactNativeHost =
      ReactNativeHostWrapper(this, object : DefaultReactNativeHost(this) {

        override fun getPackages(): List<ReactPackage> =
            PackageList(this).packages.apply {
              add(com.bravaro.deferreddeeplink.DeferredDeepLinkPackage())
              add(com.bravaro.googlepay.RNGooglePayPackage())
              add(com.bravaro.googlepay.GooglePayPackage())
              add(com.bravaro.daveandroidintents.DaveAndroidIntentsPackage())
              add(com.bravaro.googlepay.GooglePayModulePackage())
              add(com.bravaro.pushprovisioning.PushProvisioningPackage())
              add(com.bravaro.ujet.UJETPackage())
              add(com.bravaro.JSBundlePath.JSBundlePathPackage()) // Add bundle path package
              add(com.bravaro.datadogrum.DatadogRumPackage())
              add(AppInstallDatePackage())
            }

        override fun getUseDeveloperSupport(): Boolean = false
        override val isHermesEnabled: Boolean = true
        override val isNewArchEnabled: Boolean = true

        // The JS bundle location comes from CodePush, so updated bundles it manages are loaded.
        override fun getJSBundleFile(): String? = CodePush.getJSBundleFile()

        override fun getJSMainModuleName(): String = "index"
      })


  override fun attachBaseContext(base: Context) {
    // FullStory is initialized before the base context is attached.
    FS.init(this, base)
    super.attachBaseContext(base)
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)

    ApplicationLifecycleDispatcher.onConfigurationChanged(this, newConfig)
  }

  override fun onCreate() {
    // Marks the start of init timing. applicationInitEnd still runs when the try block's
    // exceptions are caught.
    ApplicationInitTimeBytecodeEntrypoint.applicationInitStart()

    super.onCreate()
    instance = this
    RNSentrySDK.init(this)

    // Steps run in order, SoLoader first. An exception stops the remaining steps but is logged
    // rather than crashing the app. super.onCreate and RNSentrySDK.init stay outside this guard.
    try {
      // Initialize SoLoader safely
      initSoLoader()
      
      // Load the new architecture entry point
      DefaultNewArchitectureEntryPoint.load()

      // Initialize non-React SDKs first

      initNonReactSdks()
      
      // Initialize React components (must be on main thread)
      initReactComponents()
    } catch (e: Exception) {
      FS.log_e("MainApplication", "Error during onCreate initialization", e)
      // Don't rethrow to prevent app crash
    }

    ApplicationInitTimeBytecodeEntrypoint.applicationInitEnd()
  }

  private fun initNonReactSdks() {
    try {
      // Initialize SDKs that don't depend on React Native context
      Embrace.getInstance().start(this)
      // Initialize Datadog natively; see DatadogInitializer.
      DatadogInitializer.initDatadog(applicationContext)
      // Amplitude is initialized with the key from resources, then logs "native app open".
      val amplitude = Amplitude.getInstance()
      amplitude.initialize(this, getString(R.string.amplitude_api_key))
      amplitude.trackSessionEvents(true)
      amplitude.logEvent("native app open")
      FacebookSdk.sdkInitialize(applicationContext)
      AppEventsLogger.activateApp(this)
      ApplicationLifecycleDispatcher.onApplicationCreate(this)
      
      // Initialize Braze SDK with SDK authentication enabled
      val brazeConfig = BrazeConfig.Builder()
        .setIsSdkAuthenticationEnabled(true)
        .build()
      // Braze must be configured before its lifecycle listener is registered.
      Braze.configure(this, brazeConfig)

      registerActivityLifecycleCallbacks(BrazeActivityLifecycleCallbackListener())
      registerActivityLifecycleCallbacks(OrientationActivityLifecycle.getInstance())

      // Initialize UJET
      Ujet.init(this)



      FS.log_d("MainApplication", "Non-React SDKs initialized successfully")
    } catch (e: Exception) {
      // An exception skips every SDK after the one that threw. Earlier ones stay initialized.
      FS.log_e("MainApplication", "Error initializing non-React SDKs", e)
    }
  }

  private val mainHandler = Handler(Looper.getMainLooper())
  
  private fun initReactComponents() {
    try {
      // Must run on main thread for proper ReactHost event listener setup
      mainHandler.post {
        addReactInstanceListener(this@MainApplication)
      }
    } catch (e: Exception) {
      FS.log_e("MainApplication", "Error initializing React components", e)
    }
  }
  
  private fun addReactInstanceListener(application: MainApplication) {
    try {
      // Failures here are logged and swallowed, so the React context is then never captured.
      application.reactHost.addReactInstanceEventListener(application)
      // The developer menu keeps the item only where developer support is on.
      application.reactHost.devSupportManager.addCustomDevOption("Storybook", CustomDevOptionsHandler(application.reactNativeHost.reactInstanceManager))
      FS.log_d("MainApplication", "React components initialized successfully")
    } catch (e: Exception) {
      FS.log_e("MainApplication", "Error adding React instance listener", e)
    }
  }
  

  
  private fun initSoLoader() {
    try {
      FS.log_d("MainApplication", "Initializing SoLoader...")
      
      // Initialize SoLoader with the merged native library mapping
      SoLoader.init(this, OpenSourceMergedSoMapping);
      
      FS.log_d("MainApplication", "SoLoader initialized successfully")
    } catch (e: Exception) {
      FS.log_e("MainApplication", "Failed to initialize SoLoader", e)
      
      // Try with fallback strategy
      try {
        // The fallback init is tried only if the mapped init threw. If it also fails, the rethrow
        // ends onCreate's remaining steps.
        SoLoader.init(this, false)
        FS.log_w("MainApplication", "SoLoader initialized with fallback method")
      } catch (fallbackException: Exception) {
        FS.log_e("MainApplication", "Fallback SoLoader initialization also failed", fallbackException)
        throw fallbackException
      }
    }
  }

  override fun getFileProviderAuthority(): String = "${BuildConfig.APPLICATION_ID}.provider"

  override val reactHost: ReactHost
    get() = DefaultReactHost.getDefaultReactHost(applicationContext, reactNativeHost)

  private fun emitEvent(reactContext: ReactContext, eventName: String, params: WritableMap?) {
    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit(eventName, params)
  }

  /**
   * Always returns null. The token is requested from JS through an event, which is dropped while
   * no React context exists.
   */
  override fun onRequestPushToken(): String? {
    // This method should return null and handle push token request via event
    reactContext?.let { emitEvent(it, "onRequestAndroidPushToken", null) }
    return null
  }

  override fun onSignPayloadRequest(
    payload: Map<String, Any?>,
    ujetPayloadType: UjetPayloadType,
    callback: UjetTokenCallback
  ) {
    // Store the callback in the UJETModule for later completion when React Native responds
    val context = reactContext
    // Without a React context nothing could answer the request, so it fails immediately and no
    // callback is stored.
    if (context == null) {
      callback.onError()
      return
    }

    // Forward the request to React Native via DeviceEventEmitter
    when (ujetPayloadType) {
      UjetPayloadType.AuthToken -> {
        // The callback is stored before the event is emitted, so a JS reply can find it.
        UJETModule.setAuthTokenCallback(callback)
        emitPayloadEvent("authToken", payload)
      }
      UjetPayloadType.CustomData -> {
        UJETModule.setCustomDataCallback(callback)
        emitPayloadEvent("customData", payload)
      }
      else -> {
        // Payload types other than AuthToken and CustomData are rejected.
        callback.onError()
      }
    }
  }

  private fun emitPayloadEvent(typeName: String, payload: Map<String, Any?>) {
    val dataMap = Arguments.createMap()
    // Every value is sent as a string. Null values stay null.
    payload.forEach { (key, value) ->
      dataMap.putString(key, value?.toString())
    }

    val eventData = Arguments.createMap().apply {
      putString("type", typeName)
      putMap("data", dataMap)
    }

    // Emit event to React Native using emitEvent helper
    reactContext?.let { emitEvent(it, "onSignPayloadRequest", eventData) }
  }

  override fun registerReceiver(receiver: BroadcastReceiver?, filter: IntentFilter): Intent? {
    // Both the device and the target SDK must be at least 34. Every receiver registered through
    // this context is then non-exported.
    return if (Build.VERSION.SDK_INT >= 34 && applicationInfo.targetSdkVersion >= 34) {
      // From Android 14 (API 34) the RECEIVER_EXPORTED or RECEIVER_NOT_EXPORTED flag must be specified when registering a receiver
      super.registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED)
    } else {
      super.registerReceiver(receiver, filter)
    }
  }
}
