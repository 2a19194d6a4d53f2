/*
 * Loads audible messages in the language that LanguageChooser settles on. execute first marks the
 * repository with setLoaded when a refresh is forced, then starts the chooser. Once a language is
 * chosen, the repository is queried in that language. The result, or a report of missing data,
 * goes to the use case callback as success or error. Nothing is loaded unless the chooser reports
 * a language.
 */
package co.lorbemex.android.clean.domain.audiblemessage.usecase;

import co.lorbemex.android.clean.data.audiblemessages.AudibleMessageRepositoryImpl;
import co.lorbemex.android.clean.domain.LoadDataCallback;
import co.lorbemex.android.clean.domain.UseCase;
import co.lorbemex.android.clean.domain.audiblemessage.AudibleMessageRepository;
import co.lorbemex.android.clean.domain.language.LanguageChooser;
import co.lorbemex.android.clean.entity.audiblemessages.AudibleMessages;

public class GetAudibleMessages extends
        UseCase<GetAudibleMessages.RequestValues, GetAudibleMessages.ResponseValue> {

    public final AudibleMessageRepository audibleMessageRepository;
    public final LanguageChooser languageChooser;

    public GetAudibleMessages(AudibleMessageRepositoryImpl audibleMessageRepository,
                              LanguageChooser languageChooser) {
        this.audibleMessageRepository = audibleMessageRepository;
        this.languageChooser = languageChooser;
    }

    @Override
    public final void execute(RequestValues values) {
        // setLoaded runs before the language is chosen, so the repository state is already updated
        // by the time getAudibleMessages runs.
        if (values.forceRefresh) {
            audibleMessageRepository.setLoaded();
        }

        // The chooser keeps this callback in its own field, and a later start on the same chooser
        // replaces it.
        languageChooser.start(new LanguageChooser.Callback() {
            @Override
            public void onLanguageChosen(String language) {
                audibleMessageRepository.getAudibleMessages(language, new LoadDataCallback<AudibleMessages>() {
                    @Override
                    public void onDataLoaded(AudibleMessages audibleMessages) {
                        useCaseCallback.onSuccess(new ResponseValue(audibleMessages));
                    }

                    @Override
                    public void onDataNotAvailable() {
                        // Missing data in the chosen language becomes a plain error; no other
                        // language is tried here.
                        useCaseCallback.onError();
                    }
                });
            }
        });
    }

    public static final class RequestValues implements UseCase.RequestValues {

        public final boolean forceRefresh;

        public RequestValues(boolean forceRefresh) {
            this.forceRefresh = forceRefresh;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        public final AudibleMessages audibleMessages;

        public ResponseValue(AudibleMessages audibleMessages) {
            this.audibleMessages = audibleMessages;
        }
    }
}
