// Stand-in for the Facebook SDK's AppEventsLogger (app-event analytics, a service not had here).
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
  private static boolean activated;

  public static void activateApp(Application application) {
    activated = true;
  }

  public static boolean isActivated() {
    return activated;
  }
}
