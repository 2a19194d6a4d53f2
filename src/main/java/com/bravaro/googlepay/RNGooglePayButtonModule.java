/*
 * Native module named RNGooglePayButton that has no methods and keeps its construction context.
 */
package com.bravaro.googlepay;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class RNGooglePayButtonModule extends ReactContextBaseJavaModule {

  /**
   * Static, so a newer instance overwrites the context stored by earlier ones.
   */
  private static ReactApplicationContext reactContext;

  RNGooglePayButtonModule(ReactApplicationContext context) {
    super(context);
    reactContext = context;
  }

  @Override
  public String getName() {
    return "RNGooglePayButton";
  }

}
