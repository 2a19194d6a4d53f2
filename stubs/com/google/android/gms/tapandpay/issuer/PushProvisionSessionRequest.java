// Stand-in for Google Pay's PushProvisionSessionRequest: the issuer's data for a push-provisioning session.
package com.google.android.gms.tapandpay.issuer;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class PushProvisionSessionRequest implements Parcelable {
  private final Bundle data;

  public PushProvisionSessionRequest(Bundle data) {
    this.data = data;
  }

  public Bundle getData() {
    return data;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeBundle(data);
  }

  public static final Creator<PushProvisionSessionRequest> CREATOR = new Creator<PushProvisionSessionRequest>() {
    @Override
    public PushProvisionSessionRequest createFromParcel(Parcel in) {
      return new PushProvisionSessionRequest(in.readBundle(PushProvisionSessionRequest.class.getClassLoader()));
    }

    @Override
    public PushProvisionSessionRequest[] newArray(int size) {
      return new PushProvisionSessionRequest[size];
    }
  };
}
