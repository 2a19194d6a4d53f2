package com.bravaro

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.activity.enableEdgeToEdge
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.ViewCompat
import com.appsflyer.AppsFlyerLib
import com.braze.Braze
import com.bravaro.pushprovisioning.PushProvisioningModule
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultReactActivityDelegate
import com.swmansion.rnscreens.fragment.restoration.RNScreensFragmentFactory
import com.zoontek.rnbootsplash.RNBootSplash
import com.google.android.gms.tapandpay.issuer.PushProvisionResult
import com.google.android.gms.tapandpay.issuer.PushProvisionSession
import com.google.android.gms.tapandpay.issuer.PushProvisionSessionFragment
import expo.modules.ReactActivityDelegateWrapper
import java.util.HashMap

class MainActivity : ReactActivity(), PushProvisionSessionFragment.PushProvisionSessionCallback {

  /** PushProvisionSessionFragment's outcome, handed on to the module that started it. */
  override fun onProvisioningResult(result: PushProvisionResult) = PushProvisioningModule.onResult(result)

  override fun onSessionCreated(session: PushProvisionSession) = PushProvisioningModule.onSession(session)

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component. e.g. "Dave"
   */
  override fun getMainComponentName(): String = "Dave"

  /**
   * Returns the instance of the [ReactActivityDelegate]: a wrapped default delegate
   * with fabric disabled.
   */
  override fun createReactActivityDelegate(): ReactActivityDelegate =
      ReactActivityDelegateWrapper(this, true, DefaultReactActivityDelegate(this, mainComponentName, false))

  // onCreate call order matches ReactActivity to avoid crashes
  override fun onCreate(savedInstanceState: Bundle?) {
    // Set up the boot splash screen with the app theme before onCreate.
    RNBootSplash.init(this, R.style.AppTheme);

    // Fragment factory for React Native Screens
    supportFragmentManager.fragmentFactory = RNScreensFragmentFactory()

    // Passes null rather than savedInstanceState, so the superclass restores no saved state. The
    // splash theme and fragment factory above must be set before this call.
    super.onCreate(null);

    // Draw edge-to-edge below Android 15.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
      enableEdgeToEdge()
    }

    // On Android 15 and above, pad the content view by the window insets.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
      val contentView = findViewById<View>(android.R.id.content)
      // The listener is only installed on API 35+. It pads the content view by the system bar
      // insets and hands the same insets on unconsumed.
      ViewCompat.setOnApplyWindowInsetsListener(contentView) { view, windowInsets ->
        applyInsetPadding(contentView, view, windowInsets)
      }
    }

    // Add the Braze device ID to AppsFlyer's additional data
    val customData = HashMap<String, Any>()
    // The callback runs asynchronously, after onCreate may have returned. Each result writes into
    // the same map, replacing any earlier ID.
    Braze.getInstance(this).getDeviceIdAsync { brazeCustomerId ->
      addBrazeCustomerIdToAppsFlyer(customData, brazeCustomerId)
    }

    WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Forwarded only after the superclass has handled the result.
    MainApplication.callbackManager.onActivityResult(requestCode, resultCode, data)
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
      super.onConfigurationChanged(newConfig)
      // Rebroadcasts the new configuration under action "onConfigurationChanged" with extra
      // "newConfig" for any receiver listening for it.
      val intent = Intent("onConfigurationChanged")
      intent.putExtra("newConfig", newConfig)
      this.sendBroadcast(intent)
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    // Replaces the stored intent, so later getIntent() calls return this newest intent instead of
    // the launching one.
    setIntent(intent)
  }

  /**
   * Helper function to transfer window insets into padding
   * @param originalView The view that should get padding applied
   * @param newView The view the insets were dispatched to
   * @param windowInsets The insets to apply as padding
   * @return the unchanged insets
   */
  private fun applyInsetPadding(originalView: View, newView: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
    // Apply the insets paddings to the view.
    val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
    originalView.setPadding(insets.left, insets.top, insets.right, insets.bottom) // Left, Top, Right, Bottom
    // Return the original insets since we want child views to "use" them.
    return windowInsets
  }

  /**
   * Adds Braze customerId to AppsFlyer additional data
   * @param customData The HashMap containing custom data to add
   * @param brazeCustomerId The Braze customer ID to add
   */
  private fun addBrazeCustomerIdToAppsFlyer(customData: HashMap<String, Any>, brazeCustomerId: String) {
    // AppsFlyer receives the whole map, so any other entries added to it are sent too.
    customData["brazeCustomerId"] = brazeCustomerId
    AppsFlyerLib.getInstance().setAdditionalData(customData)
  }
}
