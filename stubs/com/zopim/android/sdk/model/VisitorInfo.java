// Stand-in for the Zopim chat SDK's VisitorInfo (the live-chat service is not had here).
package com.zopim.android.sdk.model;

public class VisitorInfo {
  public final String name;
  public final String email;
  public final String phoneNumber;

  private VisitorInfo(Builder b) {
    name = b.name;
    email = b.email;
    phoneNumber = b.phoneNumber;
  }

  public static class Builder {
    private String name;
    private String email;
    private String phoneNumber;

    public Builder name(String name) {
      this.name = name;
      return this;
    }

    public Builder email(String email) {
      this.email = email;
      return this;
    }

    public Builder phoneNumber(String phoneNumber) {
      this.phoneNumber = phoneNumber;
      return this;
    }

    public VisitorInfo build() {
      return new VisitorInfo(this);
    }
  }
}
