// Stand-in for react-native-orientation-locker's OrientationActivityLifecycle: follows the activities' lifecycle
// (it only tells the absent JavaScript side of orientation changes).
package org.wonday.orientation;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class OrientationActivityLifecycle implements Application.ActivityLifecycleCallbacks {
  private static OrientationActivityLifecycle instance;

  public static OrientationActivityLifecycle getInstance() {
    if (instance == null) instance = new OrientationActivityLifecycle();
    return instance;
  }

  @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
  @Override public void onActivityStarted(Activity activity) {}
  @Override public void onActivityResumed(Activity activity) {}
  @Override public void onActivityPaused(Activity activity) {}
  @Override public void onActivityStopped(Activity activity) {}
  @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
  @Override public void onActivityDestroyed(Activity activity) {}
}
