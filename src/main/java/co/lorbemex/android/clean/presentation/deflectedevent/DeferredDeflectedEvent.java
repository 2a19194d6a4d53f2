package co.lorbemex.android.clean.presentation.deflectedevent;

import co.lorbemex.android.clean.domain.deflectedevent.usecase.SendDeflectedEvent;
import co.lorbemex.android.clean.entity.deflectedevent.DeflectedEventData;

/**
 * A deflected event held back while the company was loading, sent once the delay is over with the
 * company's token and id as they are then.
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
        DeflectedEventData event = requestValues.getRequest().getEvent();
        event.setCompanyToken(manager.companyToken);
        event.setCompanyId(manager.companyId);
        manager.dispatch(requestValues);
    }
}
