package com.bravaro

import android.widget.TextView
import com.bravaro.devtools.CustomDevOptionsHandler
import com.datadog.android.rum.GlobalRumMonitor
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultReactNativeHost
import com.google.android.gms.wallet.PaymentsClient
import com.zopim.android.sdk.api.ZopimChat
import com.zopim.android.sdk.prechat.ZopimChatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class NativeModulesTest {

  @Test
  fun bundlePathIsCodePushs() {
    val p = startApp().second.call("JsBundlePathModule", "getCodePushBundlePath")
    assertEquals("assets://index.android.bundle", p.value)
  }

  @Test
  fun appInstallDateIsTheFirstInstallTime() {
    val react = startApp().second
    val p = react.call("AppInstallDate", "getAppInstallDate")
    assertEquals(react.packageManager.getPackageInfo(react.packageName, 0).firstInstallTime.toString(), p.value)
  }

  @Test
  fun datadogHearsTheAppFullyDisplayed() {
    val p = startApp().second.call("DatadogRumModule", "reportAppFullyDisplayed")
    assertTrue(p.resolved)
    assertTrue(GlobalRumMonitor.get().appFullyDisplayed)
  }

  @Test
  fun noDeferredDeepLinkResolvesNull() {
    val p = startApp().second.call("DeferredDeepLink", "fetchUrl")
    assertTrue(p.resolved)
    assertNull(p.value)
  }

  @Test
  fun payButtonsShowTheirLayouts() {
    val react = startApp().second
    assertEquals("Google Pay", (react.createView("GooglePayButtonImageView", null) as TextView).text)
    assertEquals("Add to Google Pay", (react.createView("AddToGooglePayButtonImageView", null) as TextView).text)
  }

  @Test
  fun googlePayAsksWhetherTheUserCanPay() {
    val react = startApp().second
    val unprovisioned = react.call("RNGooglePay", "isReadyToPay")
    ShadowLooper.idleMainLooper()
    assertEquals(false, unprovisioned.value)

    PaymentsClient.walletCardNetworks = setOf("VISA")
    try {
      val withVisa = react.call("RNGooglePay", "isReadyToPay")
      ShadowLooper.idleMainLooper()
      assertEquals(true, withVisa.value)
    } finally {
      PaymentsClient.walletCardNetworks = emptySet()
    }
  }

  @Test
  fun liveChatStartsAndEnds() {
    val react = startApp().second
    react.callNativeMethod("RNLiveChatModule", "startChat", mapOf("email" to "a@b.c", "tags" to listOf("card")))
    assertEquals("NO NAME", ZopimChat.getVisitorInfo().name)
    assertEquals("a@b.c", ZopimChat.getVisitorInfo().email)
    assertEquals(ZopimChatActivity::class.java.name, shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
    val chat = ZopimChat.current()!!
    assertEquals(listOf("card"), chat.tags.toList())

    react.callNativeMethod("RNLiveChatModule", "endChat")
    assertTrue(chat.hasEnded())
  }

  @Test
  fun storybookDevOptionEmitsItsEvent() {
    val host = object : DefaultReactNativeHost(org.robolectric.RuntimeEnvironment.getApplication()) {
      override fun getUseDeveloperSupport() = true
      override fun getPackages() = emptyList<ReactPackage>()
    }
    val manager = host.reactInstanceManager.apply { createReactContextInBackground() }
    ShadowLooper.idleMainLooper()
    val heard = mutableListOf<Any?>()
    manager.currentReactContext.addJSEventListener("storybook") { heard.add(it) }
    manager.devSupportManager.addCustomDevOption("Storybook", CustomDevOptionsHandler(manager))
    manager.devSupportManager.customDevOptions.getValue("Storybook").onOptionSelected()
    assertEquals(listOf(null), heard)
  }
}
