// Stand-in for AppsFlyer's SDK (install attribution, a service not had here): keeps the additional data it is
// given to send with its events.
package com.appsflyer;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {
  private static final AppsFlyerLib instance = new AppsFlyerLib();
  private final Map<String, Object> additionalData = new HashMap<>();

  public static AppsFlyerLib getInstance() {
    return instance;
  }

  public void setAdditionalData(Map<String, Object> customData) {
    additionalData.putAll(customData);
  }

  public Map<String, Object> getAdditionalData() {
    return additionalData;
  }
}
