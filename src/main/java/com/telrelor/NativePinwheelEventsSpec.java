/*
 * Defines the abstract React Native bridge module named "TelreLorEvents", whose listener methods a
 * subclass implements for JavaScript to call.
 */
package com.telrelor;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

public abstract class NativePinwheelEventsSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "TelreLorEvents";

  public NativePinwheelEventsSpec(ReactApplicationContext context) {
    super(context);
  }


  @DoNotStrip
  @ReactMethod
  public abstract void setListener();

  @DoNotStrip
  @ReactMethod
  public abstract void removeListener();

  @Override
  public String getName() {
    // Repeats the literal in NAME, so both must change together.
    return "TelreLorEvents";
  }
  @DoNotStrip
  @ReactMethod
  public abstract void addListener(String eventName);

  /**
   * JavaScript numbers reach Java as double, hence the count's type.
   */
  @DoNotStrip
  @ReactMethod
  public abstract void removeListeners(double count);

}
