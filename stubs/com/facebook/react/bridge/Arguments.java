// Stand-in for React Native's Arguments: makes the maps and arrays that cross to JavaScript.
package com.facebook.react.bridge;

import java.util.List;
import java.util.Map;

public class Arguments {
  public static WritableMap createMap() {
    return new JavaOnlyMap();
  }

  public static WritableArray createArray() {
    return new JavaOnlyArray();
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
