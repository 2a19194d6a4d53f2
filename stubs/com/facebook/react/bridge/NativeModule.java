// Stand-in for React Native's NativeModule (React Native is the host of this app and is not served here).
package com.facebook.react.bridge;

public interface NativeModule {
  String getName();
}
