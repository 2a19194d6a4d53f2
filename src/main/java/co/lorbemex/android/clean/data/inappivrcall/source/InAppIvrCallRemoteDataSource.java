/*
 * Sends in-app IVR call state to the server through the ApiClient and converts the HTTP outcome
 * into the caller's LoadDataCallback. A 200 response delivers the raw body string. A non-200 code
 * or a failed request ends in onDataNotAvailable.
 */
package co.lorbemex.android.clean.data.inappivrcall.source;

import co.lorbemex.android.api.ApiManager;
import co.lorbemex.android.api.lib.ApiCallback;
import co.lorbemex.android.api.lib.ApiResponse;
import co.lorbemex.android.api.lib.HttpRequest;
import co.lorbemex.android.clean.data.ApiClient;
import co.lorbemex.android.clean.data.inappivrcall.InAppIvrCallDataSource;
import co.lorbemex.android.clean.domain.LoadDataCallback;
import co.lorbemex.android.clean.entity.inappivrcall.InAppIvrCallArgs;
import co.lorbemex.android.libs.logger.Logger;

import java.lang.ref.WeakReference;
import java.util.Map;

public class InAppIvrCallRemoteDataSource implements InAppIvrCallDataSource {
	public static WeakReference<InAppIvrCallRemoteDataSource> weakInstance;
	public final ApiClient apiClient;


	public InAppIvrCallRemoteDataSource(ApiManager apiManager) {
		super();
		// The ApiManager is held only through its ApiClient type, so just the ApiClient methods
		// are used.
		this.apiClient = apiManager;
	}


	@Override
	public final void informInAppIvrCall(final String accountKey, final String token,
			final int state,
			final String nodeId, final Map extra,
			final LoadDataCallback callback) {
		// The anonymous callback captures the caller's LoadDataCallback, and whatever the
		// ApiClient later reports is forwarded to it.
		ApiCallback<String> apiCallback = new ApiCallback<String>() {
			@Override
			public final void onFailure(HttpRequest request, Throwable error) {
				Logger.errorWithThrowable(error, "Failed to inform InAppIvrCall");
				callback.onDataNotAvailable();
			}


			@Override
			public final void onResponse(HttpRequest request, ApiResponse response) {
				final int code = response.code;
				if (code == 200) {
					callback.onDataLoaded(response.rawBody);
				} else {
					callback.onDataNotAvailable();
				}

			}
		};

		// ApiClient takes state before token, the reverse of this method's parameter order.
		this.apiClient.informInAppIvrCall(accountKey, state, token, nodeId, extra, apiCallback);
	}


	@Override
	public final void saveInAppIvrCallArgs(InAppIvrCallArgs inAppIvrCallArgs) {
	}


	@Override
	public final InAppIvrCallArgs getInAppIvrCallArgs() {
		return null;
	}


	@Override
	public final void clearInAppIvrCallArgs() {
	}
}
