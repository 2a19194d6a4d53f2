// Stand-in for react-native-bootsplash's native part: the launch screen's theme, set before the activity starts.
package com.zoontek.rnbootsplash;

import android.app.Activity;

public final class RNBootSplash {
  public static void init(Activity activity, int themeResId) {
    activity.setTheme(themeResId);
  }
}
