// Stand-in for Google Pay's PaymentsClient. The user here has no card in the wallet (an unpaid, unprovisioned
// user), so no well-formed request finds one to pay with; a malformed request fails as Google Pay fails it
// (DEVELOPER_ERROR). A test's own call may give the wallet cards of some networks.
package com.google.android.gms.wallet;

import android.app.Activity;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PaymentsClient {
  /** Card networks of the cards in the user's wallet. */
  public static Set<String> walletCardNetworks = Collections.emptySet();

  private final Activity activity;
  private final int environment;

  PaymentsClient(Activity activity, int environment) {
    this.activity = activity;
    this.environment = environment;
  }

  public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
    try {
      JSONObject json = new JSONObject(request.json);
      if (json.getInt("apiVersion") != 2) throw new JSONException("apiVersion");
      JSONArray methods = json.getJSONArray("allowedPaymentMethods");
      if (methods.length() == 0) throw new JSONException("allowedPaymentMethods");
      Set<String> networks = new HashSet<>();
      for (int i = 0; i < methods.length(); i++) {
        JSONObject method = methods.getJSONObject(i);
        if (!"CARD".equals(method.getString("type"))) continue;
        JSONArray allowed = method.getJSONObject("parameters").getJSONArray("allowedCardNetworks");
        for (int j = 0; j < allowed.length(); j++) networks.add(allowed.getString(j));
      }
      networks.retainAll(walletCardNetworks);
      return Tasks.forResult(!networks.isEmpty());
    } catch (JSONException e) {
      return Tasks.forException(new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR, e.getMessage())));
    }
  }
}
