// Stand-in for React Native's JavaOnlyMap: a WritableMap that holds its values in Java.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JavaOnlyMap implements WritableMap {
  private final Map<String, Object> mBackingMap = new LinkedHashMap<>();

  /** Converts a JavaScript-like value (maps, lists, numbers, strings, booleans, null). */
  public static JavaOnlyMap from(Map<String, ?> map) {
    JavaOnlyMap result = new JavaOnlyMap();
    for (Map.Entry<String, ?> e : map.entrySet()) result.mBackingMap.put(e.getKey(), Arguments.fromJavaScript(e.getValue()));
    return result;
  }

  Object get(String name) { return mBackingMap.get(name); }

  @Override public boolean hasKey(String name) { return mBackingMap.containsKey(name); }
  @Override public boolean isNull(String name) { return mBackingMap.get(name) == null; }
  @Override public String getString(String name) { return (String) mBackingMap.get(name); }
  @Override public int getInt(String name) { return ((Number) mBackingMap.get(name)).intValue(); }
  @Override public double getDouble(String name) { return ((Number) mBackingMap.get(name)).doubleValue(); }
  @Override public boolean getBoolean(String name) { return (Boolean) mBackingMap.get(name); }
  @Override public ReadableMap getMap(String name) { return (ReadableMap) mBackingMap.get(name); }
  @Override public ReadableArray getArray(String name) { return (ReadableArray) mBackingMap.get(name); }

  @Override
  public ReadableMapKeySetIterator keySetIterator() {
    final Iterator<String> keys = mBackingMap.keySet().iterator();
    return new ReadableMapKeySetIterator() {
      @Override public boolean hasNextKey() { return keys.hasNext(); }
      @Override public String nextKey() { return keys.next(); }
    };
  }

  @Override
  public HashMap<String, Object> toHashMap() {
    HashMap<String, Object> result = new HashMap<>();
    for (Map.Entry<String, Object> e : mBackingMap.entrySet()) result.put(e.getKey(), Arguments.toJava(e.getValue()));
    return result;
  }

  @Override public void putNull(String key) { mBackingMap.put(key, null); }
  @Override public void putString(String key, String value) { mBackingMap.put(key, value); }
  @Override public void putInt(String key, int value) { mBackingMap.put(key, (double) value); }
  @Override public void putDouble(String key, double value) { mBackingMap.put(key, value); }
  @Override public void putBoolean(String key, boolean value) { mBackingMap.put(key, value); }
  @Override public void putMap(String key, ReadableMap value) { mBackingMap.put(key, value); }
  @Override public void putArray(String key, ReadableArray value) { mBackingMap.put(key, value); }

  @Override public boolean equals(Object o) { return o instanceof JavaOnlyMap && mBackingMap.equals(((JavaOnlyMap) o).mBackingMap); }
  @Override public int hashCode() { return mBackingMap.hashCode(); }
  @Override public String toString() { return mBackingMap.toString(); }
}
