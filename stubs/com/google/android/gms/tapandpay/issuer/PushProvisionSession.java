// Stand-in for Google Pay's PushProvisionSession: a created session.
package com.google.android.gms.tapandpay.issuer;

public class PushProvisionSession {
  private final String serverSessionId;
  private final String walletId;

  public PushProvisionSession(String serverSessionId, String walletId) {
    this.serverSessionId = serverSessionId;
    this.walletId = walletId;
  }

  public String getServerSessionId() {
    return serverSessionId;
  }

  public String getWalletId() {
    return walletId;
  }
}
