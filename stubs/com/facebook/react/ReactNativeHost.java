// Stand-in for React Native's ReactNativeHost: the app's settings of its React instance (packages, bundle, ...).
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {
  private final Application mApplication;
  private ReactInstanceManager mReactInstanceManager;

  protected ReactNativeHost(Application application) {
    mApplication = application;
  }

  public Application getApplication() {
    return mApplication;
  }

  public ReactInstanceManager getReactInstanceManager() {
    if (mReactInstanceManager == null) mReactInstanceManager = new ReactInstanceManager(this);
    return mReactInstanceManager;
  }

  public abstract boolean getUseDeveloperSupport();

  public abstract List<ReactPackage> getPackages();

  public String getJSBundleFile() {
    return null;
  }

  public String getJSMainModuleName() {
    return "index.android";
  }
}
