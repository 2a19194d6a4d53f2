/*
 * Adds a developer-menu option that, when chosen, sends a "storybook" event with no payload to
 * JavaScript listeners through the device event emitter of the current React context.
 */
package com.bravaro.devtools;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.devsupport.interfaces.DevOptionHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class CustomDevOptionsHandler implements DevOptionHandler {

    /**
     * Held so the live React context can be looked up at selection time rather than when the
     * handler is built.
     */
    private ReactInstanceManager _instanceManager;


    public CustomDevOptionsHandler(ReactInstanceManager instanceManager) {
        _instanceManager = instanceManager;
    }

    @Override
    public void onOptionSelected() {
        // The event goes to whatever JavaScript code subscribed to "storybook" on the device event
        // emitter.
        _instanceManager.getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("storybook", null);
    }
}
