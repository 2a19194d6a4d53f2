package com.bravaro

import android.provider.Settings
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import co.lorbemex.android.activity.UjetActivity
import co.lorbemex.android.internal.Configuration
import com.facebook.react.bridge.PromiseImpl
import localserver.support.SupportServer
import org.json.JSONObject
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * README's start command (not one of the tests): the app as Android starts it, under Robolectric (the Application
 * from the manifest, then MainActivity), then the JavaScript side's part, printed.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
  companion object {
    @BeforeClass
    @JvmStatic
    fun serve() {
      System.setProperty(Configuration.BASE_URL_PROPERTY, SupportServer.shared.baseUrl)
      // The device's part: its id, there before the app starts.
      Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "5f2b9c0e7d41a386")
    }
  }

  private fun View.texts(): List<String> = when (this) {
    is TextView -> listOf(text.toString()).filter { it.isNotBlank() }
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
  }

  @Test
  fun run() {
    val app = RuntimeEnvironment.getApplication() as MainApplication
    Robolectric.buildActivity(MainActivity::class.java).setup()
    ShadowLooper.idleMainLooper()
    val js = app.reactHost.currentReactContext!!
    println("App started: ${app.javaClass.name}, MainActivity shows the JavaScript app's root view")

    // The JavaScript side: it signs what the library asks (an unsigned token of the payload) and answers.
    js.addJSEventListener("onSignPayloadRequest") { event ->
      val request = event as Map<*, *>
      println("JS <- onSignPayloadRequest $request")
      val encode = { s: String -> Base64.encodeToString(s.toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP) }
      val token = encode("""{"alg":"none"}""") + "." + encode(JSONObject(request["data"] as Map<*, *>).toString()) + ".sig"
      js.callNativeMethod("UJETModule", "notifySignPayloadResult", mapOf("type" to request["type"], "token" to token))
    }
    js.addJSEventListener("onSdkEvent") { println("JS <- onSdkEvent $it") }
    js.addJSEventListener("onAndroidError") { println("JS <- onAndroidError $it") }

    js.callNativeMethod("UJETModule", "initialize", emptyMap<String, Any>())
    js.callNativeMethod("UJETModule", "setGlobalOptions", mapOf("preferredLanguage" to "en"))
    js.callNativeMethod("UJETModule", "start", mapOf("ticketId" to "T-1"))
    println("JS <- getStatus: ${(js.callNativeMethod("UJETModule", "getStatus") as PromiseImpl).value}")

    shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS) // the user's part
    val support = Robolectric.buildActivity(UjetActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    val screen = support.window.decorView
    val end = System.currentTimeMillis() + 8000
    while (System.currentTimeMillis() < end && screen.texts().any { it.endsWith("…") }) {
      ShadowLooper.idleMainLooper()
      Thread.sleep(50)
    }
    println("The support screen shows: ${screen.texts()}")
  }
}
