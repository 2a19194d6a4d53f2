package co.lorbemex.android.clean.data.audiblemessages;

import co.lorbemex.android.clean.domain.LoadDataCallback;
import co.lorbemex.android.clean.entity.audiblemessages.AudibleMessages;

/**
 * The server's clips are saved for the language and handed on.
 */
class SaveRemoteAudibleMessagesCallback implements LoadDataCallback<AudibleMessages> {
    public final AudibleMessageRepositoryImpl repository;
    public final String languageCode;
    public final LoadDataCallback callback;

    public SaveRemoteAudibleMessagesCallback(AudibleMessageRepositoryImpl repository, String languageCode, LoadDataCallback callback) {
        this.repository = repository;
        this.languageCode = languageCode;
        this.callback = callback;
    }

    @Override
    public final void onDataLoaded(AudibleMessages audibleMessages) {
        repository.localDataSource.saveAudibleMessages(languageCode, audibleMessages);
        callback.onDataLoaded(audibleMessages);
    }

    @Override
    public final void onDataNotAvailable() {
        callback.onDataNotAvailable();
    }
}
