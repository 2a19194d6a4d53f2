/*
 * Exposes one promise-returning JavaScript call that reads the current bundle file path from
 * CodePush. It resolves with that path, or rejects with BUNDLE_PATH_ERROR when the path is null or
 * the lookup throws.
 */
package com.bravaro.JSBundlePath

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.microsoft.codepush.react.CodePush

class JsBundlePathModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
  override fun getName(): String {
    return "JsBundlePathModule"
  }

  @ReactMethod
  fun getCodePushBundlePath(promise: Promise) {
    try {
      val bundlePath = CodePush.getJSBundleFile()
      if (bundlePath != null) {
        promise.resolve(bundlePath)
      } else {
        promise.reject("BUNDLE_PATH_ERROR", "Bundle file not found.")
      }
    } catch (e: Exception) {
      promise.reject("BUNDLE_PATH_ERROR", e.message)
    }
  }
}
