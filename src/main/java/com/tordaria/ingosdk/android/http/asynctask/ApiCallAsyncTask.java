package com.tordaria.ingosdk.android.http.asynctask;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.request.base.MobileRequest;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.util.Logger;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a request as JSON to the server set in the build configs (serverUrl/serviceName) and hands the
 * answer to the callback
 */
public class ApiCallAsyncTask extends AsyncTask<Void, Void, MobileStatusResponse> {

	private static final Logger logger = new Logger(ApiCallAsyncTask.class);

	private static final Gson gson = new Gson();

	protected final BaseApiCallAsyncTaskCallback callback;

	protected final MobileRequest request;

	public ApiCallAsyncTask(BaseApiCallAsyncTaskCallback callback, MobileRequest request) {
		this.callback = callback;
		this.request = request;
	}

	@Override
	protected MobileStatusResponse doInBackground(Void... params) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(InstanceManager.getBuildConfigs().serverUrl + "/" + request.getServiceName()).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(gson.toJson(request).getBytes("UTF-8"));
			}
			try (Reader in = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
				return gson.fromJson(in, request.getResponseClass());
			}
		} catch (Exception e) {
			logger.error("Error calling " + request.getServiceName(), e);
			MobileStatusResponse response = new MobileStatusResponse();
			response.errorMessage = callback.getActivity().getString(R.string.json_request_error);
			return response;
		}
	}

	@Override
	protected void onPostExecute(MobileStatusResponse response) {
		callback.onResult(response);
	}
}
