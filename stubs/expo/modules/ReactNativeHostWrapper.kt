// Stand-in for Expo's ReactNativeHostWrapper: the app's ReactNativeHost, handed on unchanged (the Expo modules'
// own packages are absent; see ExpoModulesPackage).
package expo.modules

import android.app.Application
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage

class ReactNativeHostWrapper(application: Application, private val host: ReactNativeHost) :
    ReactNativeHost(application) {
  override fun getUseDeveloperSupport(): Boolean = host.useDeveloperSupport

  override fun getPackages(): List<ReactPackage> = host.packages

  override fun getJSBundleFile(): String? = host.jsBundleFile

  override fun getJSMainModuleName(): String = host.jsMainModuleName
}
