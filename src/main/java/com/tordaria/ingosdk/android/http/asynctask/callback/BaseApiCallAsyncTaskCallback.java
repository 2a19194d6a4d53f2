package com.tordaria.ingosdk.android.http.asynctask.callback;

import android.app.Activity;
import android.text.TextUtils;

import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.ui.activity.AbstractIngoActivity;

/**
 * Receives the answer of an api call on the main thread: onSuccess when the answer holds no error message,
 * onFailure otherwise (by default the error is shown to the user)
 */
public abstract class BaseApiCallAsyncTaskCallback {

	private final Activity activity;

	public BaseApiCallAsyncTaskCallback(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	public void onResult(MobileStatusResponse response) {
		if (TextUtils.isEmpty(response.errorMessage)) {
			onSuccess(response);
		} else {
			onFailure(response);
		}
	}

	protected void onSuccess(MobileStatusResponse response) {
	}

	protected void onFailure(MobileStatusResponse response) {
		if (activity instanceof AbstractIngoActivity) {
			((AbstractIngoActivity) activity).showErrorMessageFullScreen(response.errorMessage, null);
		}
	}
}
