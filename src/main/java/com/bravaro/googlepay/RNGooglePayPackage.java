/*
 * React Native package that gives the runtime its Google Pay pieces: one RNGooglePayModule built
 * with the app context, and the Google Pay button image view manager.
 */
package com.bravaro.googlepay;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RNGooglePayPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(
          ReactApplicationContext reactContext) {
    return Arrays.<NativeModule>asList(new RNGooglePayModule(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // Only the plain Google Pay button view manager is listed here, and singletonList makes the
    // list immutable.
    return Collections.<ViewManager>singletonList(new RNGooglePayButtonImageManager());
  }
}
