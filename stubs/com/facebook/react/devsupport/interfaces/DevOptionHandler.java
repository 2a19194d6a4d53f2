// Stand-in for React Native's DevOptionHandler: an item of the developer menu.
package com.facebook.react.devsupport.interfaces;

public interface DevOptionHandler {
  void onOptionSelected();
}
