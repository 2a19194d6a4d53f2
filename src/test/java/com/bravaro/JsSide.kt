package com.bravaro

import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import android.app.Application
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactContext
import com.facebook.react.defaults.DefaultReactNativeHost

/** The JavaScript side: starts the React host with the given packages and calls into it. */
fun startReact(vararg packages: ReactPackage): ReactContext {
  val app = RuntimeEnvironment.getApplication()
  val host = object : DefaultReactNativeHost(app) {
    override fun getUseDeveloperSupport() = false
    override fun getPackages(): List<ReactPackage> = packages.toList()
  }
  return ReactHost(host).run { start(); ShadowLooper.idleMainLooper(); currentReactContext!! }
}

/** The app as Android starts it (MainApplication, then MainActivity), and the React context of its host. */
fun startApp(): Pair<MainActivity, ReactContext> {
  val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
  ShadowLooper.idleMainLooper()
  return activity to (activity.application as ReactApplication).reactHost!!.currentReactContext!!
}

fun ReactContext.call(module: String, method: String, vararg args: Any?): PromiseImpl =
    callNativeMethod(module, method, *args) as PromiseImpl
