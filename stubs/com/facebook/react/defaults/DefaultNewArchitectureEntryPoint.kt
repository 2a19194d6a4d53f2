// Stand-in for React Native's DefaultNewArchitectureEntryPoint: loads the new architecture (its native
// libraries are absent here; the stand-in host runs the same either way).
package com.facebook.react.defaults

object DefaultNewArchitectureEntryPoint {
  var loaded = false
    private set

  @JvmStatic
  fun load() {
    loaded = true
  }
}
