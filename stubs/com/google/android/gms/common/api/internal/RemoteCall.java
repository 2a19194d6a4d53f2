// Stand-in for Google Play services' RemoteCall (play-services-base): one call to a Google Play service.
package com.google.android.gms.common.api.internal;

import android.os.RemoteException;

public interface RemoteCall<T, U> {
  void accept(T client, U taskCompletionSource) throws RemoteException;
}
