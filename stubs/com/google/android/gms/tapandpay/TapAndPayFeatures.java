// Stand-in for the tap-and-pay client's features (the API levels a call needs of Google Play services).
package com.google.android.gms.tapandpay;

import com.google.android.gms.common.Feature;

public final class TapAndPayFeatures {
  public static final Feature PUSH_PROVISION_SESSION = new Feature("tapandpay_push_provision_session", 1L);
}
