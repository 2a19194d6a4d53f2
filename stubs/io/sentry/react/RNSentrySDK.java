// Stand-in for Sentry's React Native native part: starts crash reporting (a service not had here).
package io.sentry.react;

import android.content.Context;

public final class RNSentrySDK {
  private static boolean initialized;

  public static void init(Context context) {
    initialized = true;
  }

  public static boolean isStarted() {
    return initialized;
  }
}
