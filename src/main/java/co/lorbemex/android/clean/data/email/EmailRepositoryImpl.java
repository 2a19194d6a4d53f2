package co.lorbemex.android.clean.data.email;

import java.util.Map;

import co.lorbemex.android.api.ApiManager;
import co.lorbemex.android.clean.domain.LoadDataCallback;
import co.lorbemex.android.clean.entity.email.EmailResponse;

/**
 * Sends the e-mail form to the server; the reply goes to the callback.
 */
public class EmailRepositoryImpl {

	public final ApiManager apiManager;

	public EmailRepositoryImpl(ApiManager apiManager) {
		this.apiManager = apiManager;
	}

	public void sendEmail(Map<String, Object> email, LoadDataCallback<EmailResponse> callback) {
		this.apiManager.sendEmail(email, new SendEmailApiCallback(callback));
	}
}
