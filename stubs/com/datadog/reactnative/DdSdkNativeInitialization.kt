// Stand-in for Datadog's React Native native initialization (monitoring, a service not had here).
package com.datadog.reactnative

import android.content.Context

class DdSdkNativeInitialization {
  companion object {
    var initialized = false
      private set

    @JvmStatic
    fun initFromNative(appContext: Context) {
      initialized = true
    }
  }
}
