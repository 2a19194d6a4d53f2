// Stand-in for React Native's ReactHost (the new architecture's entry): runs the React instance of a
// ReactNativeHost.
package com.facebook.react;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.devsupport.interfaces.DevSupportManager;

public class ReactHost {
  private final ReactNativeHost mReactNativeHost;
  private final ReactInstanceManager mInstanceManager;

  public ReactHost(ReactNativeHost reactNativeHost) {
    mReactNativeHost = reactNativeHost;
    mInstanceManager = reactNativeHost.getReactInstanceManager();
  }

  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  public void start() {
    mInstanceManager.createReactContextInBackground();
  }

  public void onHostResume(android.app.Activity activity) {
    mInstanceManager.onHostResume(activity);
  }

  public void onHostDestroy(android.app.Activity activity) {
    mInstanceManager.onHostDestroy(activity);
  }

  public ReactContext getCurrentReactContext() {
    return mInstanceManager.getCurrentReactContext();
  }

  public DevSupportManager getDevSupportManager() {
    return mInstanceManager.getDevSupportManager();
  }

  public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
    mInstanceManager.addReactInstanceEventListener(listener);
  }

  public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
    mInstanceManager.removeReactInstanceEventListener(listener);
  }
}
