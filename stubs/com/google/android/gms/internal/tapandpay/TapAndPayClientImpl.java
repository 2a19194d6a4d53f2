// Stand-in for the tap-and-pay client's implementation: runs its calls against the tap-and-pay service.
package com.google.android.gms.internal.tapandpay;

import android.content.Context;

import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.tapandpay.TapAndPayClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class TapAndPayClientImpl extends TapAndPayClient {
  private final TapAndPayService service;

  public TapAndPayClientImpl(Context context) {
    service = new TapAndPayService(context.getApplicationContext());
  }

  public <ResultT> Task<ResultT> doRead(TaskApiCall<TapAndPayService, ResultT> call) {
    TaskCompletionSource<ResultT> source = new TaskCompletionSource<>();
    call.execute(service, source);
    return source.getTask();
  }
}
