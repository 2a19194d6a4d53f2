// Stand-in for Braze's BrazeConfig (messaging, a service not had here).
package com.braze.configuration;

public class BrazeConfig {
  public final boolean isSdkAuthenticationEnabled;

  private BrazeConfig(Builder builder) {
    isSdkAuthenticationEnabled = builder.sdkAuthenticationEnabled;
  }

  public static class Builder {
    private boolean sdkAuthenticationEnabled;

    public Builder setIsSdkAuthenticationEnabled(boolean enabled) {
      sdkAuthenticationEnabled = enabled;
      return this;
    }

    public BrazeConfig build() {
      return new BrazeConfig(this);
    }
  }
}
