// Stand-in for SoLoader, React Native's native library loader (there are no native libraries to load here).
package com.facebook.soloader

import android.content.Context

object SoLoader {
  var isInitialized = false
    private set

  @JvmStatic
  fun init(context: Context, externalSoMapping: ExternalSoMapping?) {
    isInitialized = true
  }

  @JvmStatic
  fun init(context: Context, nativeExopackage: Boolean) {
    isInitialized = true
  }
}
