// Stand-in for Google Pay's TapAndPayClient (the tap-and-pay issuer SDK is not served here).
package com.google.android.gms.tapandpay;

public abstract class TapAndPayClient {}
