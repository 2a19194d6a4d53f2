// Stand-in for React Native's JavaOnlyArray: a WritableArray that holds its values in Java.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class JavaOnlyArray implements WritableArray {
  private final List<Object> mBackingList = new ArrayList<>();

  /** Converts a JavaScript-like list (maps, lists, numbers, strings, booleans, null). */
  public static JavaOnlyArray from(List<?> list) {
    JavaOnlyArray result = new JavaOnlyArray();
    for (Object o : list) result.mBackingList.add(Arguments.fromJavaScript(o));
    return result;
  }

  @Override public int size() { return mBackingList.size(); }
  @Override public boolean isNull(int index) { return mBackingList.get(index) == null; }
  @Override public String getString(int index) { return (String) mBackingList.get(index); }
  @Override public int getInt(int index) { return ((Number) mBackingList.get(index)).intValue(); }
  @Override public double getDouble(int index) { return ((Number) mBackingList.get(index)).doubleValue(); }
  @Override public boolean getBoolean(int index) { return (Boolean) mBackingList.get(index); }
  @Override public ReadableMap getMap(int index) { return (ReadableMap) mBackingList.get(index); }
  @Override public ReadableArray getArray(int index) { return (ReadableArray) mBackingList.get(index); }

  @Override
  public ArrayList<Object> toArrayList() {
    ArrayList<Object> result = new ArrayList<>();
    for (Object o : mBackingList) result.add(Arguments.toJava(o));
    return result;
  }

  @Override public void pushNull() { mBackingList.add(null); }
  @Override public void pushString(String value) { mBackingList.add(value); }
  @Override public void pushInt(int value) { mBackingList.add((double) value); }
  @Override public void pushDouble(double value) { mBackingList.add(value); }
  @Override public void pushBoolean(boolean value) { mBackingList.add(value); }
  @Override public void pushMap(ReadableMap value) { mBackingList.add(value); }
  @Override public void pushArray(ReadableArray value) { mBackingList.add(value); }

  @Override public boolean equals(Object o) { return o instanceof JavaOnlyArray && mBackingList.equals(((JavaOnlyArray) o).mBackingList); }
  @Override public int hashCode() { return mBackingList.hashCode(); }
  @Override public String toString() { return mBackingList.toString(); }
}
