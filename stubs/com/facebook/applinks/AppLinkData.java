// Stand-in for the Facebook SDK's AppLinkData: the deferred app link of an install that came from an ad. The ad
// service is not had here, so no install came from one: the handler gets null. Like the SDK, it needs the SDK
// initialized first.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

public class AppLinkData {
  public interface CompletionHandler {
    void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
  }

  private final Uri targetUri;

  private AppLinkData(Uri targetUri) {
    this.targetUri = targetUri;
  }

  public Uri getTargetUri() {
    return targetUri;
  }

  public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
    if (!FacebookSdk.isInitialized()) {
      throw new FacebookException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
    }
    completionHandler.onDeferredAppLinkDataFetched(null);
  }
}
