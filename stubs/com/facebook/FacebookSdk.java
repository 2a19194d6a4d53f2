// Stand-in for the Facebook SDK's FacebookSdk (an analytics and sign-in service not had here).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
  private static boolean initialized;

  public static void sdkInitialize(Context applicationContext) {
    initialized = true;
  }

  public static boolean isInitialized() {
    return initialized;
  }
}
