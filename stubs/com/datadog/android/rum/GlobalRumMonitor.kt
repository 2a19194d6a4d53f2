// Stand-in for Datadog's GlobalRumMonitor (real-user monitoring, a service not had here): the one RUM monitor.
package com.datadog.android.rum

object GlobalRumMonitor {
  private val monitor = RumMonitor()

  @JvmStatic
  fun get(): RumMonitor = monitor
}

/** Stand-in for Datadog's RumMonitor: remembers what it was told. */
class RumMonitor {
  var appFullyDisplayed = false
    private set

  fun reportAppFullyDisplayed() {
    appFullyDisplayed = true
  }
}
