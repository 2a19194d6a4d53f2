/*
 * Gives React Native JavaScript, under the name AppInstallDate, a promise-based call that reports
 * when this app was first installed. The value comes from the PackageManager info for the app's
 * own package and resolves as a string of epoch milliseconds. A failed lookup rejects the promise.
 */
package com.bravaro.appinstalldate;

import android.content.pm.PackageManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class AppInstallDateModule extends ReactContextBaseJavaModule {
    public static final String REACT_CLASS = "AppInstallDate";
    /**
     * Static, so each newly built module replaces the context that getAppInstallDate reads.
     */
    private static ReactApplicationContext reactContext;

    public AppInstallDateModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactMethod
    public void getAppInstallDate(Promise promise) {
        try {
            long installDate = reactContext.getPackageManager()
                    .getPackageInfo(reactContext.getPackageName(), 0)
                    .firstInstallTime;
            promise.resolve(String.valueOf(installDate));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            promise.reject(e);
        }
    }
}
