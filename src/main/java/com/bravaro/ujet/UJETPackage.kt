/*
 * Registers the bridge with React Native: each context gets one new UJETModule and no view
 * managers, and the module list is returned as a mutable copy.
 */
package com.bravaro.ujet

import android.view.View

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

class UJETPackage : ReactPackage {
  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<View, ReactShadowNode<*>>> {
    return ArrayList()
  }

  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
    return listOf<NativeModule>(
      UJETModule(reactContext)
    ).toMutableList()
  }
}
