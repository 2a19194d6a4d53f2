// Stand-in for React Native's ReactActivityDelegate: starts the React instance and shows its root view.
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ReactActivityDelegate {
  private final Activity mActivity;
  private final String mMainComponentName;
  private ReactRootView mReactRootView;

  public ReactActivityDelegate(Activity activity, String mainComponentName) {
    mActivity = activity;
    mMainComponentName = mainComponentName;
  }

  public String getMainComponentName() {
    return mMainComponentName;
  }

  protected Activity getPlainActivity() {
    return mActivity;
  }

  public ReactHost getReactHost() {
    return ((ReactApplication) mActivity.getApplication()).getReactHost();
  }

  public void onCreate(Bundle savedInstanceState) {
    loadApp(getMainComponentName());
  }

  protected void loadApp(String appKey) {
    mReactRootView = new ReactRootView(mActivity);
    mReactRootView.startReactApplication(getReactHost(), appKey);
    mActivity.setContentView(mReactRootView);
  }

  public void onResume() {
    getReactHost().onHostResume(mActivity);
  }

  public void onPause() {}

  public void onDestroy() {
    getReactHost().onHostDestroy(mActivity);
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {}

  public boolean onNewIntent(Intent intent) {
    return false;
  }
}
