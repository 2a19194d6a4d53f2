package com.tordaria.ingosdk.android.http.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.request.base.MobileRequest;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.util.FilesUtil;

/**
 * Downloads the bytes of a card art or transaction image
 */
public class GetImageBytesAsyncTask extends ApiCallAsyncTask {

	/**
	 * What image to get: a card's art or a transaction's image, by hash id
	 */
	public static class GetImageBytesInfo extends MobileRequest {
		public String hashId;
		public boolean isTransactionImage;

		@Override
		public String getServiceName() {
			return "GetImageBytes";
		}

		@Override
		public Class<? extends MobileStatusResponse> getResponseClass() {
			return GetImageBytesResult.class;
		}
	}

	public static class GetImageBytesResult extends MobileStatusResponse {
		public byte[] image;
	}

	public static abstract class GetImageBytesCallback extends BaseApiCallAsyncTaskCallback {
		public GetImageBytesCallback(Activity activity) {
			super(activity);
		}

		@Override
		protected void onSuccess(MobileStatusResponse response) {
			onImageResult((GetImageBytesResult) response);
		}

		public abstract void onImageResult(GetImageBytesResult result);
	}

	private final boolean showProgressDialog;

	private final boolean cacheCardArt;

	private ProgressDialog progressDialog;

	/**
	 * @param showProgressDialog shows a progress dialog over the callback's activity while loading
	 * @param cacheCardArt keeps a downloaded card art in the files for the next time
	 */
	public GetImageBytesAsyncTask(GetImageBytesCallback callback, GetImageBytesInfo info, boolean showProgressDialog, boolean cacheCardArt) {
		super(callback, info);
		this.showProgressDialog = showProgressDialog;
		this.cacheCardArt = cacheCardArt;
	}

	@Override
	protected void onPreExecute() {
		if (showProgressDialog) {
			progressDialog = ProgressDialog.show(callback.getActivity(), null, callback.getActivity().getString(R.string.json_request_default), true);
		}
	}

	@Override
	protected MobileStatusResponse doInBackground(Void... params) {
		MobileStatusResponse response = super.doInBackground(params);
		GetImageBytesInfo info = (GetImageBytesInfo) request;
		if (cacheCardArt && !info.isTransactionImage && response instanceof GetImageBytesResult && ((GetImageBytesResult) response).image != null) {
			FilesUtil.saveCardArt(callback.getActivity(), info.hashId, ((GetImageBytesResult) response).image);
		}
		return response;
	}

	@Override
	protected void onPostExecute(MobileStatusResponse response) {
		hideProgressDialog();
		super.onPostExecute(response);
	}

	@Override
	protected void onCancelled() {
		hideProgressDialog();
	}

	private void hideProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
