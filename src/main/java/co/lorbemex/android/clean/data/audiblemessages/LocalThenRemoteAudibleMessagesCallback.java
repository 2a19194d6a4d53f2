package co.lorbemex.android.clean.data.audiblemessages;

import co.lorbemex.android.clean.domain.LoadDataCallback;
import co.lorbemex.android.clean.entity.audiblemessages.AudibleMessages;

/**
 * The saved clips, else the server's.
 */
class LocalThenRemoteAudibleMessagesCallback implements LoadDataCallback<AudibleMessages> {
    public final AudibleMessageRepositoryImpl repository;
    public final LoadDataCallback callback;
    public final String languageCode;

    public LocalThenRemoteAudibleMessagesCallback(AudibleMessageRepositoryImpl repository, LoadDataCallback callback, String languageCode) {
        this.repository = repository;
        this.callback = callback;
        this.languageCode = languageCode;
    }

    @Override
    public final void onDataLoaded(AudibleMessages audibleMessages) {
        callback.onDataLoaded(audibleMessages);
    }

    @Override
    public final void onDataNotAvailable() {
        repository.remoteDataSource.getAudibleMessages(languageCode,
                new SaveRemoteAudibleMessagesCallback(repository, languageCode, callback));
    }
}
