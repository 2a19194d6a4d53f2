package co.lorbemex.android.clean.data.deflectedevent;

import co.lorbemex.android.api.ApiManager;
import co.lorbemex.android.clean.domain.LoadDataCallback;
import co.lorbemex.android.clean.domain.deflectedevent.DeflectedEventRepository;
import co.lorbemex.android.clean.entity.deflectedevent.DeflectedEventRequest;

/**
 * Sends deflected events to the server; the reply (raw) goes to the callback.
 */
public class DeflectedEventRepositoryImpl implements DeflectedEventRepository {

	public final ApiManager apiManager;

	public DeflectedEventRepositoryImpl(ApiManager apiManager) {
		this.apiManager = apiManager;
	}

	@Override
	public void sendDeflectedEvent(DeflectedEventRequest request, LoadDataCallback<String> callback) {
		this.apiManager.sendDeflectedEvent(request, new SendDeflectedEventApiCallback(callback));
	}
}
