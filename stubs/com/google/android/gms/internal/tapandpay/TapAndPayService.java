// Stand-in for the tap-and-pay service of Google Play services (not had here). The user has no active wallet (an
// unprovisioned user), so it answers TAP_AND_PAY_NO_ACTIVE_WALLET; a test's own call may give the user a wallet.
// A session is created by the wallet's session screen, which the returned IntentSender opens.
package com.google.android.gms.internal.tapandpay;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tapandpay.TapAndPayStatusCodes;
import com.google.android.gms.tapandpay.issuer.PushProvisionSessionRequest;
import com.google.android.gms.tasks.TaskCompletionSource;

public class TapAndPayService {
  public static final String ACTION_CREATE_PUSH_PROVISION_SESSION = "com.google.android.gms.tapandpay.CREATE_PUSH_PROVISION_SESSION";

  /** The user's active wallet, or null. */
  public static String activeWalletId;

  private final Context context;

  TapAndPayService(Context context) {
    this.context = context;
  }

  public void getActiveWalletId(TaskCompletionSource<String> source) {
    if (activeWalletId == null) {
      source.setException(new ApiException(new Status(TapAndPayStatusCodes.TAP_AND_PAY_NO_ACTIVE_WALLET, "No active wallet")));
    } else {
      source.setResult(activeWalletId);
    }
  }

  public void createPushProvisionSession(PushProvisionSessionRequest request, TaskCompletionSource<IntentSender> source) {
    if (activeWalletId == null) {
      source.setException(new ApiException(new Status(TapAndPayStatusCodes.TAP_AND_PAY_NO_ACTIVE_WALLET, "No active wallet")));
      return;
    }
    Intent intent = new Intent(ACTION_CREATE_PUSH_PROVISION_SESSION).putExtra("request", request);
    source.setResult(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE).getIntentSender());
  }
}
