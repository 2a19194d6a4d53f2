// Stand-in for the tap-and-pay client's call that asks for the push-provisioning session screen.
package com.google.android.gms.internal.tapandpay;

import android.content.IntentSender;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tapandpay.issuer.PushProvisionSessionRequest;
import com.google.android.gms.tasks.TaskCompletionSource;

public class CreatePushProvisionSessionCall implements RemoteCall<TapAndPayService, TaskCompletionSource<IntentSender>> {
  private final PushProvisionSessionRequest request;

  public CreatePushProvisionSessionCall(TapAndPayClientImpl client, PushProvisionSessionRequest request) {
    this.request = request;
  }

  @Override
  public void accept(TapAndPayService service, TaskCompletionSource<IntentSender> source) {
    service.createPushProvisionSession(request, source);
  }
}
