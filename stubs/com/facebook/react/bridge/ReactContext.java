// Stand-in for React Native's ReactContext: the running React instance. Besides the members the project calls,
// it holds the JavaScript side's part, as the absent JS bundle would do it: callNativeMethod calls a module's
// @ReactMethod by module and method name with JavaScript-like arguments, addJSEventListener listens to the events
// that native code emits through getJSModule(RCTDeviceEventEmitter.class), and createView asks a view manager for
// a view with its props.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class ReactContext extends ContextWrapper {
  private final Map<String, NativeModule> mNativeModules = new LinkedHashMap<>();
  private final Map<String, ViewManager> mViewManagers = new LinkedHashMap<>();
  private final Map<String, List<Consumer<Object>>> mJSListeners = new HashMap<>();
  private Activity mCurrentActivity;

  public ReactContext(Context base) {
    super(base);
  }

  public Activity getCurrentActivity() {
    return mCurrentActivity;
  }

  public void onHostResume(Activity activity) {
    mCurrentActivity = activity;
  }

  public void onHostDestroy(Activity activity) {
    if (mCurrentActivity == activity) mCurrentActivity = null;
  }

  public boolean hasActiveReactInstance() {
    return true;
  }

  /** Registers a package's module; two modules under one name fail, as they do in React Native. */
  public void registerNativeModule(NativeModule module) {
    if (mNativeModules.put(module.getName(), module) != null) {
      throw new IllegalStateException("Native module " + module.getName() + " is registered twice");
    }
  }

  public void registerViewManager(ViewManager manager) {
    if (mViewManagers.put(manager.getName(), manager) != null) {
      throw new IllegalStateException("View manager " + manager.getName() + " is registered twice");
    }
  }

  public NativeModule getNativeModule(String name) {
    return mNativeModules.get(name);
  }

  public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
    for (NativeModule m : mNativeModules.values()) if (moduleInterface.isInstance(m)) return moduleInterface.cast(m);
    return null;
  }

  public ViewManager getViewManager(String name) {
    return mViewManagers.get(name);
  }

  /** A JavaScript module: its calls reach the JavaScript side (emit of RCTDeviceEventEmitter: the listeners). */
  @SuppressWarnings("unchecked")
  public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
    return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface}, (proxy, method, args) -> {
      if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
      if (jsInterface == DeviceEventManagerModule.RCTDeviceEventEmitter.class && method.getName().equals("emit")) {
        List<Consumer<Object>> listeners = mJSListeners.get((String) args[0]);
        if (listeners != null) for (Consumer<Object> l : new ArrayList<>(listeners)) l.accept(Arguments.toJava(args[1]));
      }
      return null;
    });
  }

  // The JavaScript side.

  /** DeviceEventEmitter.addListener(eventName, listener): the listener gets the event's data as maps and lists. */
  public void addJSEventListener(String eventName, Consumer<Object> listener) {
    mJSListeners.computeIfAbsent(eventName, k -> new ArrayList<>()).add(listener);
  }

  /**
   * NativeModules[module][method](...args): maps and lists become ReadableMap and ReadableArray, numbers fit the
   * parameter. A method that takes a Promise gets one made here when JavaScript leaves it out (as JavaScript
   * receives it as the call's result), and that Promise is returned; else the method's own result.
   */
  public Object callNativeMethod(String module, String method, Object... args) {
    NativeModule nativeModule = mNativeModules.get(module);
    if (nativeModule == null) throw new IllegalArgumentException("No native module " + module);
    for (Method m : nativeModule.getClass().getMethods()) {
      if (!m.getName().equals(method) || !m.isAnnotationPresent(ReactMethod.class)) continue;
      Class<?>[] types = m.getParameterTypes();
      boolean withPromise = types.length > 0 && types[types.length - 1] == Promise.class && args.length == types.length - 1;
      if (types.length != args.length && !withPromise) continue;
      PromiseImpl promise = withPromise ? new PromiseImpl() : null;
      Object[] values = new Object[types.length];
      for (int i = 0; i < types.length; i++) values[i] = i < args.length ? toParameter(args[i], types[i]) : promise;
      try {
        Object result = m.invoke(nativeModule, values);
        return promise != null ? promise : result;
      } catch (InvocationTargetException e) {
        throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
      } catch (IllegalAccessException e) {
        throw new RuntimeException(e);
      }
    }
    throw new IllegalArgumentException("No method " + module + "." + method + " taking " + args.length + " arguments");
  }

  /** Renders a view of a native view manager with its props, as a JavaScript component would. */
  public View createView(String viewManagerName, Map<String, ?> props) {
    ViewManager manager = mViewManagers.get(viewManagerName);
    if (manager == null) throw new IllegalArgumentException("No view manager " + viewManagerName);
    Context base = mCurrentActivity != null ? mCurrentActivity : getBaseContext();
    return manager.createView(new ThemedReactContext(this, base), props == null ? Collections.emptyMap() : props);
  }

  public static Object toParameter(Object value, Class<?> type) {
    Object js = Arguments.fromJavaScript(value);
    if (js instanceof Double) {
      double d = (Double) js;
      if (type == int.class || type == Integer.class) return (int) d;
      if (type == float.class || type == Float.class) return (float) d;
      if (type == long.class || type == Long.class) return (long) d;
    }
    return js;
  }
}
