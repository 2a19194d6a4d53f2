// Stand-in for the tap-and-pay client's call that reads the active wallet's id.
package com.google.android.gms.internal.tapandpay;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

public class GetActiveWalletIdCall implements RemoteCall<TapAndPayService, TaskCompletionSource<String>> {
  public GetActiveWalletIdCall(TapAndPayClientImpl client) {}

  @Override
  public void accept(TapAndPayService service, TaskCompletionSource<String> source) {
    service.getActiveWalletId(source);
  }
}
