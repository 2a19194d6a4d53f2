// Stand-in for React Native's DevSupportManager: the developer menu, which holds items only where developer
// support is on (else React Native's disabled manager drops them).
package com.facebook.react.devsupport.interfaces;

import java.util.LinkedHashMap;
import java.util.Map;

public class DevSupportManager {
  private final boolean mEnabled;
  private final Map<String, DevOptionHandler> mCustomDevOptions = new LinkedHashMap<>();

  public DevSupportManager(boolean enabled) {
    mEnabled = enabled;
  }

  public boolean getDevSupportEnabled() {
    return mEnabled;
  }

  public void addCustomDevOption(String optionName, DevOptionHandler optionHandler) {
    if (mEnabled) mCustomDevOptions.put(optionName, optionHandler);
  }

  /** The menu's items as the developer menu shows them; choosing one calls its handler. */
  public Map<String, DevOptionHandler> getCustomDevOptions() {
    return mCustomDevOptions;
  }
}
