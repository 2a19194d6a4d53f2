package com.bravaro

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.amplitude.api.Amplitude
import com.appsflyer.AppsFlyerLib
import com.braze.Braze
import com.datadog.reactnative.DdSdkNativeInitialization
import com.facebook.FacebookSdk
import com.facebook.internal.CallbackManagerImpl
import com.facebook.react.ReactApplication
import io.embrace.android.embracesdk.Embrace
import io.sentry.react.RNSentrySDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
  private val app = RuntimeEnvironment.getApplication() as MainApplication

  @Test
  fun appStartsItsServicesThenTheReactAppWithItsPackages() {
    assertTrue(RNSentrySDK.isStarted() && Embrace.getInstance().isStarted && DdSdkNativeInitialization.initialized)
    assertEquals(app.getString(R.string.amplitude_api_key), Amplitude.getInstance().apiKey)
    assertTrue(Amplitude.getInstance().loggedEvents.contains("native app open"))
    assertTrue(FacebookSdk.isInitialized() && Braze.getConfig().isSdkAuthenticationEnabled)
    assertTrue(co.lorbemex.android.internal.Configuration.provideConfiguration().appIdentifier == app.packageName)

    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val react = (app as ReactApplication).reactHost!!.currentReactContext!!
    for (module in listOf("UJETModule", "JsBundlePathModule", "AppInstallDate", "DatadogRumModule", "DeferredDeepLink",
        "RNGooglePay", "RNGooglePayButton", "RNAddToGooglePayButton", "PushProvisioning", "RNLiveChatModule")) {
      assertNotNull(module, react.getNativeModule(module))
    }
    assertSame(activity, react.currentActivity)

    val content = activity.findViewById<View>(android.R.id.content)
    ViewCompat.dispatchApplyWindowInsets(content,
        WindowInsetsCompat.Builder().setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(1, 2, 3, 4)).build())
    assertEquals(listOf(1, 2, 3, 4), listOf(content.paddingLeft, content.paddingTop, content.paddingRight, content.paddingBottom))
  }

  @Test
  fun mainActivityHandsOnResultsConfigurationIntentsAndTheBrazeId() {
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity = controller.get()
    ShadowLooper.idleMainLooper()
    val brazeId = app.getSharedPreferences("com.braze.device", Context.MODE_PRIVATE).getString("device_id", null)
    assertEquals(brazeId, AppsFlyerLib.getInstance().additionalData["brazeCustomerId"])

    val results = mutableListOf<Int>()
    (MainApplication.callbackManager as CallbackManagerImpl).registerCallback(64206) { code, _ -> results.add(code) }
    activity.onActivityResult(64206, 7, null)
    assertEquals(listOf(7), results)

    val heard = mutableListOf<Configuration?>()
    app.registerReceiver(object : BroadcastReceiver() {
      override fun onReceive(context: Context, intent: Intent) {
        heard.add(intent.getParcelableExtra("newConfig"))
      }
    }, IntentFilter("onConfigurationChanged"))
    val config = Configuration(activity.resources.configuration).apply { fontScale = 1.5f }
    activity.onConfigurationChanged(config)
    ShadowLooper.idleMainLooper()
    assertEquals(listOf(config), heard)

    val intent = Intent(Intent.ACTION_VIEW).putExtra("link", "x")
    controller.newIntent(intent)
    assertSame(intent, activity.intent)
  }
}
