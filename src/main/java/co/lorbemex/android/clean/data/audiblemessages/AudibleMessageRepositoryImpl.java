package co.lorbemex.android.clean.data.audiblemessages;

import androidx.annotation.NonNull;

import co.lorbemex.android.clean.data.audiblemessages.source.AudibleMessageLocalDataSource;
import co.lorbemex.android.clean.data.audiblemessages.source.AudibleMessageRemoteDataSource;
import co.lorbemex.android.clean.domain.LoadDataCallback;
import co.lorbemex.android.clean.domain.audiblemessage.AudibleMessageRepository;
import co.lorbemex.android.clean.domain.audiblemessage.usecase.QueueLevelCallback;
import co.lorbemex.android.clean.entity.audiblemessages.AudibleMessages;

import java.lang.ref.WeakReference;

/**
 * Serves audible messages from the local cache until setLoaded is called, and from the remote API
 * afterwards.
 */
public class AudibleMessageRepositoryImpl implements AudibleMessageRepository {

    /**
     * A weak reference does not keep the repository alive once other holders release it.
     */
    public static WeakReference<AudibleMessageRepositoryImpl> instanceRef;

    public final AudibleMessageDataSource localDataSource;
    public final AudibleMessageDataSource remoteDataSource;

    /**
     * Starts false and is only ever set to true. Nothing here resets it.
     */
    public boolean loaded = false;

    public AudibleMessageRepositoryImpl(@NonNull AudibleMessageLocalDataSource localDataSource,
                                        @NonNull AudibleMessageRemoteDataSource remoteDataSource) {
        this.localDataSource = localDataSource;
        this.remoteDataSource = remoteDataSource;
    }

    @Override
    public final void getAudibleMessages(String languageCode, LoadDataCallback callback) {
        AudibleMessageDataSource dataSource;
        LoadDataCallback<AudibleMessages> dataCallback;

        // Once loaded, always fetch from remote; otherwise try the local data first
        if (loaded) {
            dataSource = remoteDataSource;
            dataCallback = new SaveRemoteAudibleMessagesCallback(this, languageCode, callback);
        } else {
            dataSource = localDataSource;
            dataCallback = new LocalThenRemoteAudibleMessagesCallback(this, callback, languageCode);
        }

        // The caller's callback is never invoked directly; it always goes through the chosen
        // wrapper.
        dataSource.getAudibleMessages(languageCode, dataCallback);
    }

    @Override
    public final void getQueueLevelAudibleMessages(String language,
                                                   int position,
                                                   QueueLevelCallback callback) {
        // Queue-level messages always go to the remote source, whatever the loaded flag says. The
        // local source's version of this call does nothing.
        remoteDataSource.getQueueLevelAudibleMessages(language, position, new QueueLevelForwardingCallback(callback));
    }

    @Override
    public final void setLoaded() {
        // One-way switch: once set, getAudibleMessages never reads the local cache again.
        loaded = true;
    }
}
