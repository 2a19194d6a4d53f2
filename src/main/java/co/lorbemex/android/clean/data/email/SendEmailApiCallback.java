/*
 * Turns the API result of an email send into a LoadDataCallback outcome. The parsed EmailResponse
 * body goes to onDataLoaded only when the status is 200 and the body is non-null. Failures, other
 * codes and a missing body all end in onDataNotAvailable.
 */
package co.lorbemex.android.clean.data.email;

import co.lorbemex.android.api.lib.ApiCallback;
import co.lorbemex.android.api.lib.ApiResponse;
import co.lorbemex.android.api.lib.HttpRequest;
import co.lorbemex.android.clean.domain.LoadDataCallback;
import co.lorbemex.android.clean.entity.email.EmailResponse;
import co.lorbemex.android.libs.logger.Logger;

class SendEmailApiCallback implements ApiCallback<EmailResponse> {

	public final LoadDataCallback callback;

	public SendEmailApiCallback(LoadDataCallback callback) {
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
		if (statusCode == 200) {
			// The cast assumes the parsed body is an EmailResponse; a body of any other type would
			// throw ClassCastException here.
			final EmailResponse emailResponse = (EmailResponse) response.body;
			// A 200 with no parsed body is treated the same as a failed request.
			if (emailResponse != null) {
				this.callback.onDataLoaded(emailResponse);
			} else {
				this.callback.onDataNotAvailable();
			}
		} else {
			Logger.warning("Not expected response code: %d, message: %s", statusCode, response.rawBody);
			this.callback.onDataNotAvailable();
		}
	}
}
