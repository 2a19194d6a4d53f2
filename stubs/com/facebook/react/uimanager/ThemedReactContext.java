// Stand-in for React Native's ThemedReactContext: the React context themed by the activity the view shows in.
package com.facebook.react.uimanager;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

public class ThemedReactContext extends ReactContext {
  private final ReactContext mReactApplicationContext;

  public ThemedReactContext(ReactContext reactApplicationContext, Context base) {
    super(base);
    mReactApplicationContext = reactApplicationContext;
  }

  public ReactContext getReactApplicationContext() {
    return mReactApplicationContext;
  }
}
