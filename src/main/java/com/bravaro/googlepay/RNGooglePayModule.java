package com.bravaro.googlepay;

import android.app.Activity;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.WalletConstants;

import org.json.JSONObject;

/**
 * Asks Google Pay, through the payments client of PaymentRequestBuilder, whether the user can pay.
 */
public class RNGooglePayModule extends ReactContextBaseJavaModule {

  private int environment = WalletConstants.ENVIRONMENT_TEST;

  public RNGooglePayModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "RNGooglePay";
  }

  @ReactMethod
  public void setEnvironment(int environment) {
    this.environment = environment;
  }

  @ReactMethod
  public void isReadyToPay(final Promise promise) {
    Activity activity = getCurrentActivity();
    JSONObject request = PaymentRequestBuilder.getIsReadyToPayRequest();
    if (activity == null || request == null) {
      promise.reject("NOT_READY_TO_PAY", activity == null ? "No current activity" : "Request could not be built");
      return;
    }
    PaymentRequestBuilder.createPaymentsClient(environment, activity)
        .isReadyToPay(IsReadyToPayRequest.fromJson(request.toString()))
        .addOnCompleteListener(task -> {
          if (task.isSuccessful()) {
            promise.resolve(task.getResult());
          } else {
            promise.reject("NOT_READY_TO_PAY", task.getException().getMessage(), task.getException());
          }
        });
  }
}
