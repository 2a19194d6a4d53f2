// Stand-in for React Native's ReactShadowNode (layout runs in the absent renderer).
package com.facebook.react.uimanager;

public interface ReactShadowNode<T extends ReactShadowNode> {}
