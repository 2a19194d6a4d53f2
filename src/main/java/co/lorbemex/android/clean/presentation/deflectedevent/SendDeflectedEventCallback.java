package co.lorbemex.android.clean.presentation.deflectedevent;

import co.lorbemex.android.clean.domain.UseCase;
import co.lorbemex.android.clean.domain.deflectedevent.usecase.SendDeflectedEvent;
import co.lorbemex.android.libs.logger.Logger;

/**
 * The outcome of sending a deflected event; a failed one is only logged.
 */
class SendDeflectedEventCallback implements UseCase.UseCaseCallback<SendDeflectedEvent.ResponseValue> {
    public final DeflectedEventManager manager;

    public SendDeflectedEventCallback(DeflectedEventManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(SendDeflectedEvent.ResponseValue response) {
        Logger.debug("Deflected event sent");
    }

    @Override
    public void onError() {
        Logger.warning("Failed to send the deflected event");
    }
}
