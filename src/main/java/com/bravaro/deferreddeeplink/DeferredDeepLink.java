/*
 * Bridges the Facebook SDK's deferred app link lookup to React Native as
 * DeferredDeepLink.fetchUrl. The call resolves with the target URI string of the link that led to
 * the install, or with null when there is none.
 */
package com.bravaro.deferreddeeplink;

import com.facebook.applinks.AppLinkData;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class DeferredDeepLink extends ReactContextBaseJavaModule {

    public DeferredDeepLink(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "DeferredDeepLink";
    }


    @ReactMethod
    public void fetchUrl(final Promise promise) {
        try {

            // The fetch runs asynchronously, so the promise settles later inside the handler. The
            // catch only covers exceptions thrown while the request is being started.
            AppLinkData.fetchDeferredAppLinkData(getReactApplicationContext(), new AppLinkData.CompletionHandler() {

                @Override
                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                    if (appLinkData != null) {
                        promise.resolve(appLinkData.getTargetUri().toString());
                    } else {
                        promise.resolve(null);
                    }
                }
            });
        } catch (Exception e) {
            promise.reject("500", e.getMessage(), e);
        }
    }
}
