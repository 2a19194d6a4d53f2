// Stand-in for React Native's ViewManager: creates the native views of one JavaScript component and sets their
// props through its @ReactProp setters.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public abstract class ViewManager<T extends View, C extends ReactShadowNode> {
  public abstract String getName();

  protected abstract T createViewInstance(ThemedReactContext reactContext);

  public T createView(ThemedReactContext reactContext, Map<String, ?> props) {
    T view = createViewInstance(reactContext);
    for (Map.Entry<String, ?> prop : props.entrySet()) {
      for (Method m : getClass().getMethods()) {
        ReactProp rp = m.getAnnotation(ReactProp.class);
        if (rp == null || !rp.name().equals(prop.getKey())) continue;
        try {
          m.invoke(this, view, com.facebook.react.bridge.ReactContext.toParameter(prop.getValue(), m.getParameterTypes()[1]));
        } catch (IllegalAccessException | InvocationTargetException e) {
          throw new RuntimeException(e);
        }
      }
    }
    onAfterUpdateTransaction(view);
    return view;
  }

  protected void onAfterUpdateTransaction(T view) {}

  public void onDropViewInstance(T view) {}
}
