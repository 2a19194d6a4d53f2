// Stand-in for Expo's ExpoModulesPackage: its packageList is the autolinked Expo modules' packages; the app links
// none whose native part is in this project.
package expo.modules

import expo.modules.core.interfaces.Package

class ExpoModulesPackage {
  companion object {
    val packageList: List<Package> = emptyList()
  }
}
