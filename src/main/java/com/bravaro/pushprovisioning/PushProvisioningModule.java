package com.bravaro.pushprovisioning;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.google.android.gms.tapandpay.issuer.PushProvisionResult;
import com.google.android.gms.tapandpay.issuer.PushProvisionSession;
import com.google.android.gms.tapandpay.issuer.PushProvisionSessionFragment;
import com.google.android.gms.tapandpay.issuer.PushProvisionSessionRequest;

/**
 * Starts Google Pay push provisioning in PushProvisionSessionFragment on the current activity, which must
 * implement the fragment's callback and hand it on to onSession and onResult.
 */
public class PushProvisioningModule extends ReactContextBaseJavaModule {

  // Static, as the host activity hands the fragment's outcome on without a module instance.
  private static Promise pendingPromise;
  private static PushProvisionSessionFragment pendingFragment;

  public PushProvisioningModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "PushProvisioning";
  }

  @ReactMethod
  public void startPushProvisioning(ReadableMap request, Promise promise) {
    Activity activity = getCurrentActivity();
    if (!(activity instanceof FragmentActivity) || !(activity instanceof PushProvisionSessionFragment.PushProvisionSessionCallback)) {
      promise.reject("NO_HOST", "The current activity cannot host push provisioning");
      return;
    }
    Bundle args = new Bundle();
    args.putParcelable("request", new PushProvisionSessionRequest(Arguments.toBundle(request)));
    PushProvisionSessionFragment fragment = new PushProvisionSessionFragment();
    fragment.setArguments(args);
    pendingPromise = promise;
    pendingFragment = fragment;
    fragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "PushProvisionSessionFragment");
  }

  /** The session was created: JavaScript gets its ids. */
  public static void onSession(PushProvisionSession session) {
    WritableMap map = Arguments.createMap();
    map.putString("serverSessionId", session.getServerSessionId());
    map.putString("walletId", session.getWalletId());
    settle(map, null, null);
  }

  /** Provisioning ended: JavaScript gets the token, or the first error's status code and message. */
  public static void onResult(PushProvisionResult result) {
    if (result.getIssuerTokenId() != null) {
      WritableMap map = Arguments.createMap();
      map.putString("issuerTokenId", result.getIssuerTokenId());
      map.putInt("tokenResult", result.getTokenResult());
      map.putInt("cardResult", result.getCardResult());
      settle(map, null, null);
    } else if (result.getErrors().isEmpty()) {
      settle(null, "PUSH_PROVISIONING_FAILED", "No token was provisioned");
    } else {
      settle(null, String.valueOf(result.getErrors().get(0).getStatusCode()), result.getErrors().get(0).getMessage());
    }
  }

  private static void settle(WritableMap value, String code, String message) {
    Promise promise = pendingPromise;
    pendingPromise = null;
    if (pendingFragment != null) pendingFragment.dismissAllowingStateLoss();
    pendingFragment = null;
    if (promise == null) return;
    if (code == null) {
      promise.resolve(value);
    } else {
      promise.reject(code, message);
    }
  }
}
