/*
 * Exposes one JavaScript call that tells the Datadog RUM monitor the app is fully displayed. It
 * reaches both the monitor getter and the report method through reflection rather than through
 * direct calls.
 */
package com.bravaro.datadogrum

import com.datadog.android.rum.GlobalRumMonitor
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

import java.lang.reflect.Method

class DatadogRumModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
  override fun getName(): String = "DatadogRumModule"

  @ReactMethod
  fun reportAppFullyDisplayed(promise: Promise) {
    try {
      // Looks up the current RUM monitor and calls reportAppFullyDisplayed on it through reflection.
      val rumMonitor = GlobalRumMonitor.javaClass.getMethod("get").invoke(null)
      if (rumMonitor != null) {
        val reportMethod: Method? = rumMonitor.javaClass.getMethod("reportAppFullyDisplayed")
        reportMethod?.invoke(rumMonitor)
      }
      // Also resolves with null when no monitor is returned, and in that case nothing is reported.
      promise.resolve(null)
    } catch (e: ClassNotFoundException) {
      promise.reject("DATADOG_NOT_AVAILABLE", "Datadog RUM SDK not found")
    } catch (e: Exception) {
      // Falls back to a fixed text because Exception.message can be null.
      promise.reject("DATADOG_RUM_ERROR", e.message ?: "Failed to report app fully displayed")
    }
  }
}
