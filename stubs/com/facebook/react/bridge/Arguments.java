// Stand-in for React Native's Arguments: makes the maps and arrays that cross to JavaScript.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public class Arguments {
  public static WritableMap createMap() {
    return new JavaOnlyMap();
  }

  public static WritableArray createArray() {
    return new JavaOnlyArray();
  }

  /** The map's strings, numbers, booleans and maps as a Bundle. */
  public static Bundle toBundle(ReadableMap map) {
    Bundle bundle = new Bundle();
    if (map == null) return bundle;
    ReadableMapKeySetIterator keys = map.keySetIterator();
    while (keys.hasNextKey()) {
      String key = keys.nextKey();
      Object value = ((JavaOnlyMap) map).get(key);
      if (value instanceof String) bundle.putString(key, (String) value);
      else if (value instanceof Double) bundle.putDouble(key, (Double) value);
      else if (value instanceof Boolean) bundle.putBoolean(key, (Boolean) value);
      else if (value instanceof ReadableMap) bundle.putBundle(key, toBundle((ReadableMap) value));
      else if (value == null) bundle.putString(key, null);
    }
    return bundle;
  }

  /** A value as JavaScript hands it over: numbers are doubles, objects maps, arrays arrays. */
  @SuppressWarnings("unchecked")
  static Object fromJavaScript(Object value) {
    if (value instanceof Map) return JavaOnlyMap.from((Map<String, ?>) value);
    if (value instanceof List) return JavaOnlyArray.from((List<?>) value);
    if (value instanceof Number) return ((Number) value).doubleValue();
    return value;
  }

  /** A value as JavaScript receives it: maps and arrays as Java maps and lists. */
  static Object toJava(Object value) {
    if (value instanceof ReadableMap) return ((ReadableMap) value).toHashMap();
    if (value instanceof ReadableArray) return ((ReadableArray) value).toArrayList();
    return value;
  }
}
