package co.lorbemex.android.clean.presentation.deflectedevent;

import co.lorbemex.android.clean.domain.deflectedevent.usecase.SendDeflectedEvent;

/**
 * A deflected event held back while the company was loading, sent once the delay is over.
 */
class DeferredDeflectedEvent implements Runnable {
    public final DeflectedEventManager manager;
    public final SendDeflectedEvent.RequestValues requestValues;

    public DeferredDeflectedEvent(DeflectedEventManager manager, SendDeflectedEvent.RequestValues requestValues) {
        this.manager = manager;
        this.requestValues = requestValues;
    }

    @Override
    public void run() {
        manager.dispatch(requestValues);
    }
}
