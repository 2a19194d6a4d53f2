/*
 * Turns the API result of sending a deflected event into a LoadDataCallback outcome. A 200
 * response passes the raw body string on through onDataLoaded. Any other status code, or a
 * transport failure, is logged and reported through onDataNotAvailable.
 */
package co.lorbemex.android.clean.data.deflectedevent;

import co.lorbemex.android.api.lib.ApiCallback;
import co.lorbemex.android.api.lib.ApiResponse;
import co.lorbemex.android.api.lib.HttpRequest;
import co.lorbemex.android.clean.domain.LoadDataCallback;
import co.lorbemex.android.libs.logger.Logger;

class SendDeflectedEventApiCallback implements ApiCallback<String> {

	public final LoadDataCallback callback;


	public SendDeflectedEventApiCallback(LoadDataCallback callback) {
		this.callback = callback;
	}


	@Override
	public final void onFailure(HttpRequest request, Throwable error) {
		Logger.errorWithThrowable(error, "Failed to get Send Email Response");
		this.callback.onDataNotAvailable();
	}


	@Override
	public final void onResponse(HttpRequest request, ApiResponse response) {
		final int statusCode = response.code;
		// Only exactly 200 counts as success, so other 2xx codes such as 204 take the failure
		// branch.
		if (statusCode == 200) {
			this.callback.onDataLoaded(response.rawBody);
		} else {
			Logger.warning("Not expected response code: %d, message: %s", statusCode, response.rawBody);
			this.callback.onDataNotAvailable();
		}
	}
}
