/*
 * Registers a single native module that reports the app's install date with React Native, and
 * contributes no view managers, so the package adds bridge methods but no native UI components.
 */
package com.bravaro.appinstalldate;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AppInstallDatePackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // A fresh module is built for each React context passed in, so each context gets its own
    // instance.
    return Arrays.asList(new NativeModule[]{new AppInstallDateModule(reactContext)});
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // An empty list means this package registers no native views.
    return Collections.emptyList();
  }
}
