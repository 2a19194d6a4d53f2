// Stand-in for Google Play services' TaskApiCall (play-services-base): a remote call with its features and method
// key, run by a client's doRead.
package com.google.android.gms.common.api.internal;

import android.os.RemoteException;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

public class TaskApiCall<A, ResultT> {
  private final RemoteCall<A, TaskCompletionSource<ResultT>> call;
  private final Feature[] features;
  private final int methodKey;

  private TaskApiCall(Builder<A, ResultT> b) {
    call = b.call;
    features = b.features;
    methodKey = b.methodKey;
  }

  public static <A, ResultT> Builder<A, ResultT> builder() {
    return new Builder<>();
  }

  public Feature[] getFeatures() {
    return features;
  }

  public int getMethodKey() {
    return methodKey;
  }

  /** Runs the call against the service; a failing binder call fails the task as Google Play services does. */
  public void execute(A client, TaskCompletionSource<ResultT> source) {
    try {
      call.accept(client, source);
    } catch (RemoteException e) {
      source.trySetException(new ApiException(new Status(CommonStatusCodes.INTERNAL_ERROR, e.getMessage())));
    }
  }

  public static class Builder<A, ResultT> {
    private RemoteCall<A, TaskCompletionSource<ResultT>> call;
    private Feature[] features = new Feature[0];
    private int methodKey;

    public Builder<A, ResultT> run(RemoteCall<A, TaskCompletionSource<ResultT>> call) {
      this.call = call;
      return this;
    }

    public Builder<A, ResultT> setFeatures(Feature... features) {
      this.features = features;
      return this;
    }

    public Builder<A, ResultT> setMethodKey(int methodKey) {
      this.methodKey = methodKey;
      return this;
    }

    public TaskApiCall<A, ResultT> build() {
      return new TaskApiCall<>(this);
    }
  }
}
