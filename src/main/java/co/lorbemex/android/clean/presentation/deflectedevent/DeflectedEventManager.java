/*
 * Builds deflected-event requests from the cached company token and id and hands them to the
 * SendDeflectedEvent use case through the UseCaseHandler. refreshData runs three blocking use
 * cases (company, selected menu id, language), and their callbacks receive this manager; it runs
 * from the constructor and at the start of several send methods. The send methods follow two
 * patterns. Most build the request first and, while companyLoaded is false, post it again through
 * DeferredDeflectedEvent after 1000 ms. The others refresh first and send only when a token is
 * present and the id is positive. Every send passes through dispatch, which drops it while
 * sendEnabled is false.
 */
package co.lorbemex.android.clean.presentation.deflectedevent;

import android.text.TextUtils;

import co.lorbemex.android.clean.domain.UseCaseHandler;
import co.lorbemex.android.clean.domain.company.usecase.GetCompany;
import co.lorbemex.android.clean.domain.deflectedevent.usecase.SendDeflectedEvent;
import co.lorbemex.android.clean.domain.language.usecase.ChooseLanguage;
import co.lorbemex.android.clean.domain.menu.usecase.GetSelectedMenuId;
import co.lorbemex.android.clean.entity.deflectedevent.DeflectedEventData;
import co.lorbemex.android.clean.entity.deflectedevent.DeflectedEventRequest;
import co.lorbemex.android.commons.util.MainLooper;
import co.lorbemex.android.data.UjetContext;

public class DeflectedEventManager {
    public static DeflectedEventManager instance;

    public final UjetContext ujetContext;
    public final UseCaseHandler useCaseHandler;
    public final SendDeflectedEvent sendDeflectedEvent;
    public final GetSelectedMenuId getSelectedMenuId;
    public final ChooseLanguage chooseLanguage;
    public final GetCompany getCompany;

    /**
     * Cleared by refreshData and read by the deferring send methods to choose between sending now
     * and posting a delayed retry.
     */
    public boolean companyLoaded;
    public int companyId;
    public String companyToken;
    /**
     * Passed unchanged into the after-hours event data by sendAfterHoursEvent.
     */
    public boolean afterHours;

    /**
     * Gate checked by dispatch; while it is false, each request is dropped and no callback is
     * created.
     */
    public boolean sendEnabled;

    public DeflectedEventManager(UjetContext ujetContext,
                                 UseCaseHandler useCaseHandler,
                                 SendDeflectedEvent sendDeflectedEvent,
                                 GetSelectedMenuId getSelectedMenuId,
                                 ChooseLanguage chooseLanguage,
                                 GetCompany getCompany) {
        this.ujetContext = ujetContext;
        this.useCaseHandler = useCaseHandler;
        this.sendDeflectedEvent = sendDeflectedEvent;
        this.getSelectedMenuId = getSelectedMenuId;
        this.chooseLanguage = chooseLanguage;
        this.getCompany = getCompany;

        // Runs the three blocking fetches before the constructor returns, so the company, menu and
        // language use cases have already run once the manager exists.
        refreshData();
    }

    public void refreshData() {
        // Cleared before the three fetches run, so from this point the deferring send methods
        // treat the company as not loaded.
        this.companyLoaded = false;
        // Each fetch is blocking and they run in this order; sendBasicEvent and the other
        // refresh-first methods read companyToken and companyId right after refreshData returns.
        this.useCaseHandler.executeBlocking(getCompany, new GetCompany.RequestValues(true, 0), new CompanyLoadedCallback(this));
        this.useCaseHandler.executeBlocking(getSelectedMenuId, new GetSelectedMenuId.RequestValues(this.ujetContext.menuKey), new SelectedMenuIdCallback(this));
        this.useCaseHandler.executeBlocking(this.chooseLanguage, new ChooseLanguage.RequestValues(), new SessionLanguageCallback(this));
    }

    public void dispatch(SendDeflectedEvent.RequestValues requestValues) {
        if (!sendEnabled) return;

        // Non-blocking execute, unlike the fetches in refreshData; the outcome goes to
        // SendDeflectedEventCallback, which is given this manager.
        this.useCaseHandler.execute(this.sendDeflectedEvent, requestValues, new SendDeflectedEventCallback(this));
    }

    public void sendTypedEvent(final int eventType, final String eventValue) {
        // The request is built before the loaded check; a deferred send takes the token and id
        // that the company has once the delay is over.
        SendDeflectedEvent.RequestValues requestValues = new SendDeflectedEvent.RequestValues(DeflectedEventRequest.create(
                DeflectedEventData.createTypedEvent(this.companyToken, this.companyId, eventType, eventValue)
        ));
        // When the company is not loaded, the request already built is posted to the main looper
        // with a 1000 ms delay, and this call returns without sending.
        if (!this.companyLoaded) {
            MainLooper.postDelayed(new DeferredDeflectedEvent(this, requestValues), 1000L);
            return;
        }

        dispatch(requestValues);
    }

    public void sendCodeEvent(final int responseCode, final String eventValue) {
        SendDeflectedEvent.RequestValues requestValues = new SendDeflectedEvent.RequestValues(DeflectedEventRequest.create(
                DeflectedEventData.createCodeEvent(this.companyToken, this.companyId, responseCode, eventValue)
        ));
        if (!this.companyLoaded) {
            MainLooper.postDelayed(new DeferredDeflectedEvent(this, requestValues), 1000L);
            return;
        }

        dispatch(requestValues);
    }

    public void sendHoursEvent(final String eventType, final String operatingHours) {
        SendDeflectedEvent.RequestValues requestValues = new SendDeflectedEvent.RequestValues(DeflectedEventRequest.create(
                DeflectedEventData.createHoursEvent(this.companyToken, this.companyId,
                        eventType, operatingHours)
        ));
        // Example: operatingHours "after_hours" refreshes the company, rebuilds the request and
        // sends at once without the loaded check; null, "" or any other value falls through to the
        // usual deferral when the company is not loaded.
        if (!TextUtils.isEmpty(operatingHours) &&
                operatingHours.equals("after_hours")) {
            refreshData();
            // Rebuilt because the request above captured the token and id from before refreshData
            // ran.
            requestValues = new SendDeflectedEvent.RequestValues(DeflectedEventRequest.create(
                    DeflectedEventData.createHoursEvent(this.companyToken, this.companyId,
                            eventType, operatingHours)
            ));
        } else if (!this.companyLoaded) {
            MainLooper.postDelayed(new DeferredDeflectedEvent(this, requestValues), 1000L);
            return;
        }

        dispatch(requestValues);
    }

    public void sendAfterHoursEvent(final String eventType, final String eventValue) {
        SendDeflectedEvent.RequestValues requestValues = new SendDeflectedEvent.RequestValues(DeflectedEventRequest.create(
                DeflectedEventData.createAfterHoursEvent(this.companyToken, this.companyId, eventType, eventValue, afterHours)
        ));
        if (!this.companyLoaded) {
            MainLooper.postDelayed(new DeferredDeflectedEvent(this, requestValues), 1000L);
            return;
        }

        dispatch(requestValues);
    }

    public void sendCallbackEvent(final String eventType, final String eventValue) {
        SendDeflectedEvent.RequestValues requestValues = new SendDeflectedEvent.RequestValues(DeflectedEventRequest.create(
                DeflectedEventData.createCallbackEvent(this.companyToken, this.companyId, eventType, eventValue)
        ));
        if (!this.companyLoaded) {
            MainLooper.postDelayed(new DeferredDeflectedEvent(this, requestValues), 1000L);
            return;
        }

        dispatch(requestValues);
    }

    public void sendBasicEvent(final String eventType, final String eventValue) {
        // Refresh-first pattern with no deferral: if after the refresh the token is null or the id
        // is zero or negative, the event is dropped silently.
        refreshData();
        if (this.companyToken != null && this.companyId > 0) {
            dispatch(new SendDeflectedEvent.RequestValues(DeflectedEventRequest.create(
                    DeflectedEventData.createBasicEvent(this.companyToken, this.companyId,
                            eventType, eventValue)
            )));
        }
    }

    public void sendRedirectEvent(final String viewResolution, String mediaResolution) {
        refreshData();

        if (this.companyToken != null && this.companyId > 0) {
            SendDeflectedEvent.RequestValues requestValues;
            // A non-empty mediaResolution selects the redirection event, whose factory takes the
            // id before the token; a null or empty one sends a generic event of type
            // "manual_redirection" with viewResolution as its value.
            if (!TextUtils.isEmpty(mediaResolution)) {
                requestValues = new SendDeflectedEvent.RequestValues(DeflectedEventRequest.create(
                        DeflectedEventData.createRedirectionEvent(this.companyId, this.companyToken, viewResolution, mediaResolution)
                ));
            } else {
                requestValues = new SendDeflectedEvent.RequestValues(DeflectedEventRequest.create(
                        DeflectedEventData.createEvent(this.companyToken, this.companyId,
                                "manual_redirection", viewResolution)
                ));
            }
            dispatch(requestValues);
        }
    }

    public void sendEvent(final String eventType, final String eventValue) {
        // Same refresh-then-check pattern as sendBasicEvent; only the request factory differs.
        refreshData();
        if (this.companyToken != null && this.companyId > 0) {
            dispatch(new SendDeflectedEvent.RequestValues(DeflectedEventRequest.create(
                    DeflectedEventData.createEvent(this.companyToken, this.companyId,
                            eventType, eventValue)
            )));
        }
    }

    public void sendEventWithExtra(final String eventType, final String eventValue,
                                   final String extraInfo) {
        refreshData();
        // extraInfo is passed through to the request data without any check.
        if (this.companyToken != null && this.companyId > 0) {
            dispatch(new SendDeflectedEvent.RequestValues(DeflectedEventRequest.create(
                    DeflectedEventData.createEventWithExtra(this.companyToken, this.companyId,
                            eventType, eventValue, extraInfo)
            )));
        }
    }
}
