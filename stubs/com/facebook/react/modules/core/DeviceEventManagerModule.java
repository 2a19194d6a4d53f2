// Stand-in for React Native's DeviceEventManagerModule: its RCTDeviceEventEmitter carries events to the
// JavaScript side's listeners (see ReactContext.getJSModule).
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {
  public interface RCTDeviceEventEmitter extends JavaScriptModule {
    void emit(String eventName, Object data);
  }
}
