// Stand-in for React Native's ReactRootView: the view the JavaScript app's main component is drawn into (the
// bundle that draws it is absent).
package com.facebook.react;

import android.content.Context;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {
  private String mJSModuleName;

  public ReactRootView(Context context) {
    super(context);
  }

  public void startReactApplication(ReactHost host, String moduleName) {
    mJSModuleName = moduleName;
    host.start();
  }

  public String getJSModuleName() {
    return mJSModuleName;
  }
}
