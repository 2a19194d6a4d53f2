/*
 * Native module named RNAddToGooglePayButton that has no methods and keeps its construction
 * context.
 */
package com.bravaro.googlepay;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class RNAddToGooglePayButtonModule extends ReactContextBaseJavaModule {

    /**
     * Static, so each new instance overwrites the context stored by earlier ones.
     */
    private static ReactApplicationContext reactContext;

    RNAddToGooglePayButtonModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @Override
    public String getName() { return "RNAddToGooglePayButton"; }

}
