// Stand-in for React Native's ReactInstanceManager: builds the React context with the modules and view managers
// of the host's packages (the JavaScript bundle itself is absent; ReactContext holds the JavaScript side's part).
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactInstanceManager {
  private final ReactNativeHost mHost;
  private final DevSupportManager mDevSupportManager;
  private final List<ReactInstanceEventListener> mListeners = new CopyOnWriteArrayList<>();
  private ReactContext mCurrentReactContext;

  ReactInstanceManager(ReactNativeHost host) {
    mHost = host;
    mDevSupportManager = new DevSupportManager(host.getUseDeveloperSupport());
  }

  public ReactContext getCurrentReactContext() {
    return mCurrentReactContext;
  }

  public DevSupportManager getDevSupportManager() {
    return mDevSupportManager;
  }

  public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
    mListeners.add(listener);
  }

  public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
    mListeners.remove(listener);
  }

  /** Builds the React context once; the listeners hear of it. */
  public void createReactContextInBackground() {
    if (mCurrentReactContext != null) return;
    ReactApplicationContext context = new ReactApplicationContext(mHost.getApplication());
    for (ReactPackage p : mHost.getPackages()) {
      for (NativeModule m : p.createNativeModules(context)) context.registerNativeModule(m);
      for (ViewManager v : p.createViewManagers(context)) context.registerViewManager(v);
    }
    mCurrentReactContext = context;
    for (ReactInstanceEventListener l : mListeners) l.onReactContextInitialized(context);
  }
}
