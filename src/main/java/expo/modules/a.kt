package expo.modules

import android.app.Application
import android.content.res.Configuration
import expo.modules.core.interfaces.ApplicationLifecycleListener

/**
 * Dispatches application lifecycle events (`onCreate`, `onConfigurationChanged`) to
 * [ApplicationLifecycleListener]s created by the registered packages.
 */
object a {
  private var b: List<ApplicationLifecycleListener>? = null

  /**
   * Built on the first call and reused after that, so the application passed on later calls is
   * ignored.
   */
  private fun a(application: Application): List<ApplicationLifecycleListener> =
    b
      ?: mutableListOf<ApplicationLifecycleListener>()
        .apply {
          ExpoModulesPackage.packageList
            .forEach { addAll(it.createApplicationLifecycleListeners(application)) }
        }
        .also { b = it }

  @JvmStatic
  fun b(application: Application) {
    a(application).forEach { it.onCreate(application) }
  }

  @JvmStatic
  fun c(application: Application, newConfig: Configuration) {
    a(application).forEach { it.onConfigurationChanged(newConfig) }
  }
}
