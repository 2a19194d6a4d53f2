// Stand-in for React Native's ReactInstanceManager: builds the React context with the modules and view managers
// of the host's packages (the JavaScript bundle itself is absent; ReactContext holds the JavaScript side's part).
// As in React Native, the context is set up off the caller's turn: it becomes current, joins the resumed
// activity and is announced to the listeners in a later turn of the main thread.
package com.facebook.react;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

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
  private Activity mCurrentActivity;
  private boolean mCreating;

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

  public void onHostResume(Activity activity) {
    mCurrentActivity = activity;
    if (mCurrentReactContext != null) mCurrentReactContext.onHostResume(activity);
  }

  public void onHostDestroy(Activity activity) {
    if (mCurrentActivity == activity) mCurrentActivity = null;
    if (mCurrentReactContext != null) mCurrentReactContext.onHostDestroy(activity);
  }

  /** Builds the React context once; the listeners hear of it. */
  public void createReactContextInBackground() {
    if (mCurrentReactContext != null || mCreating) return;
    mCreating = true;
    new Handler(Looper.getMainLooper()).post(() -> {
      ReactApplicationContext context = new ReactApplicationContext(mHost.getApplication());
      for (ReactPackage p : mHost.getPackages()) {
        for (NativeModule m : p.createNativeModules(context)) context.registerNativeModule(m);
        for (ViewManager v : p.createViewManagers(context)) context.registerViewManager(v);
      }
      mCurrentReactContext = context;
      if (mCurrentActivity != null) context.onHostResume(mCurrentActivity);
      for (ReactInstanceEventListener l : mListeners) l.onReactContextInitialized(context);
    });
  }
}
