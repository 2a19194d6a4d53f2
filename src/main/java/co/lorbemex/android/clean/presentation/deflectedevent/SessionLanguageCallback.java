package co.lorbemex.android.clean.presentation.deflectedevent;

import co.lorbemex.android.clean.domain.UseCase;
import co.lorbemex.android.clean.domain.language.usecase.ChooseLanguage;
import co.lorbemex.android.libs.logger.Logger;

/**
 * Resolves the session's language before events are sent.
 */
class SessionLanguageCallback implements UseCase.UseCaseCallback<ChooseLanguage.ResponseValue> {
    public final DeflectedEventManager manager;

    public SessionLanguageCallback(DeflectedEventManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(ChooseLanguage.ResponseValue response) {
        Logger.debug("Deflected events in %s", response.languageCode);
    }

    @Override
    public void onError() {
        Logger.warning("Deflected events: the session's language is not known");
    }
}
