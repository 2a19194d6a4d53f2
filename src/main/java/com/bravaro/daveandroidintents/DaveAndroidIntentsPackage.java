package com.bravaro.daveandroidintents;

import com.bravaro.livechat.RNLiveChatModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class DaveAndroidIntentsPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // The tree holds no intents module of this package's own; the live chat module, which opens the chat
    // activity by intent and which no other package lists, is registered here.
    return Collections.<NativeModule>singletonList(new RNLiveChatModule(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
