// Stand-in for Google Pay's TapAndPayStatusCodes.
package com.google.android.gms.tapandpay;

public final class TapAndPayStatusCodes {
  public static final int TAP_AND_PAY_NO_ACTIVE_WALLET = 15002;
}
