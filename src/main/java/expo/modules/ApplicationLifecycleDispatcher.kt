/*
 * Builds one listener list from ExpoModulesPackage.packageList the first time it is needed. Each
 * later event goes to every listener in that same list.
 */
package expo.modules

import android.app.Application
import android.content.res.Configuration
import expo.modules.core.interfaces.ApplicationLifecycleListener

/**
 * Dispatches application lifecycle events (`onCreate`, `onConfigurationChanged`) to
 * [ApplicationLifecycleListener]s created by the registered packages.
 */
object ApplicationLifecycleDispatcher {
  /**
   * Stays null until the first call. Packages are asked for listeners only once, using the
   * application from that first call.
   */
  private var listeners: List<ApplicationLifecycleListener>? = null

  private fun getCachedListeners(application: Application): List<ApplicationLifecycleListener> =
    listeners
      ?: mutableListOf<ApplicationLifecycleListener>()
        .apply {
          // Listeners are added and notified in packageList order.
          ExpoModulesPackage.packageList
            .forEach { addAll(it.createApplicationLifecycleListeners(application)) }
        }
        .also { listeners = it }

  @JvmStatic
  fun onApplicationCreate(application: Application) {
    getCachedListeners(application).forEach { it.onCreate(application) }
  }

  @JvmStatic
  fun onConfigurationChanged(application: Application, newConfig: Configuration) {
    getCachedListeners(application).forEach { it.onConfigurationChanged(newConfig) }
  }
}
