package com.bravaro

import co.lorbemex.android.UjetEventType
import co.lorbemex.android.UjetPayloadType
import co.lorbemex.android.UjetTokenCallback
import co.lorbemex.android.activity.UjetActivity
import co.lorbemex.android.clean.entity.company.Company
import co.lorbemex.android.internal.Configuration
import co.lorbemex.android.internal.Injection
import co.lorbemex.android.internal.UjetInternal
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class UJETModuleTest {
  private val app = RuntimeEnvironment.getApplication() as MainApplication
  private lateinit var react: ReactContext
  private val heard = mutableListOf<Pair<String, Any?>>()

  private fun startApp() {
    Robolectric.buildActivity(MainActivity::class.java).setup()
    ShadowLooper.idleMainLooper()
    react = app.reactHost.currentReactContext!!
    for (e in listOf("onSignPayloadRequest", "onRequestAndroidPushToken", "onSdkEvent", "onAndroidError")) {
      react.addJSEventListener(e) { heard += e to it }
    }
  }

  private fun ujet(method: String, vararg args: Any?) = react.callNativeMethod("UJETModule", method, *args)

  @Test
  fun optionsFromJavaScriptReachTheLibrary() {
    startApp()
    ujet("initialize", emptyMap<String, Any>())
    ujet("setGlobalOptions", mapOf("preferredLanguage" to "es", "pstnFallbackSensitivity" to 0.5, "ignoreDarkMode" to true,
        "fallbackPhoneNumber" to "", "agentImageWithoutBorderAndRounding" to true))
    ujet("setLogLevel", "debug")
    ujet("setGlobalTheme", mapOf("staticFontSizeInSupportPickerView" to true))
    val c = Configuration.provideConfiguration()
    assertEquals(listOf("es", 0.5, false, null, 3, true, true),
        listOf(c.defaultLanguage, c.pstnFallbackSensitivity, c.isDarkModeEnabled, c.fallbackPhoneNumber, c.logLevel, c.staticFontSizeInPickerView,
            c.isRemoveAgentIconBorderEnabled))
  }

  @Test
  fun startOpensTheSupportScreenWithWhatJavaScriptGave() {
    startApp()
    ujet("start", mapOf("menuKey" to "cards", "ticketId" to "T-7", "ivrNumber" to null,
        "unsignedCustomData" to mapOf("plan" to mapOf("label" to "Plan", "type" to "number", "value" to "3"))))
    val context = Injection.provideUjetContext(app)
    assertEquals(listOf("cards", "T-7", 3), listOf(context.menuKey, context.ticketId, context.unsignedCustomData!!.getInt("plan")))
    assertEquals(UjetActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
  }

  @Test
  fun statusDisconnectUserDataAndPushes() {
    startApp()
    assertEquals("none", (ujet("getStatus") as PromiseImpl).value)
    assertEquals(true, (ujet("disconnect") as PromiseImpl).resolved)
    Injection.provideLocalRepository(app).company = Company()
    ujet("clearUserData")
    assertNull(Injection.provideLocalRepository(app).company)
    assertEquals(true, (ujet("handlePushNotification", mapOf("ujet_noti_type" to "chat_message", "x" to null)) as PromiseImpl).value)
    assertEquals(false, (ujet("handlePushNotification", mapOf("noti_type" to "promotion")) as PromiseImpl).value)
  }

  @Test
  fun signRequestsGoToJavaScriptAndItsAnswerBack() {
    val answers = mutableListOf<String?>()
    val callback = object : UjetTokenCallback {
      override fun onToken(token: String?) { answers += token }
      override fun onError() { answers += "error" }
    }
    app.onSignPayloadRequest(emptyMap(), UjetPayloadType.AuthToken, callback)
    startApp()
    app.onSignPayloadRequest(mapOf("device" to 7, "none" to null), UjetPayloadType.AuthToken, callback)
    assertEquals("onSignPayloadRequest" to mapOf("type" to "authToken", "data" to mapOf("device" to "7", "none" to null)), heard.last())
    ujet("notifySignPayloadResult", mapOf("type" to "authToken", "token" to "signed"))
    app.onSignPayloadRequest(emptyMap(), UjetPayloadType.CustomData, callback)
    ujet("notifySignPayloadResult", mapOf("type" to "customData", "error" to "refused"))
    assertEquals(listOf("error", "signed", "error"), answers)
  }

  @Test
  fun pushTokenRequestsAndLibraryEventsReachJavaScript() {
    startApp()
    ujet("initialize", emptyMap<String, Any>())
    app.onRequestPushToken()
    UjetInternal.getUjetEventListener()!!.onEvent(UjetEventType.SdkTerminated,
        hashMapOf("event_name" to UjetEventType.SdkTerminated.value, "at" to 5L))
    UjetInternal.getUjetErrorListener()!!.onError(1002)
    assertEquals(listOf("onRequestAndroidPushToken" to null,
        "onSdkEvent" to mapOf("event_name" to UjetEventType.SdkTerminated.value),
        "onAndroidError" to mapOf("errorCode" to 1002.0)), heard)
  }
}
