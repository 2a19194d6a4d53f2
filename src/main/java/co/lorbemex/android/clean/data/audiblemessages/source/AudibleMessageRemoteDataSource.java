package co.lorbemex.android.clean.data.audiblemessages.source;

import androidx.annotation.NonNull;

import co.lorbemex.android.api.ApiManager;
import co.lorbemex.android.clean.data.ApiClient;
import co.lorbemex.android.clean.data.audiblemessages.AudibleMessageDataSource;
import co.lorbemex.android.clean.domain.LoadDataCallback;
import co.lorbemex.android.clean.entity.audiblemessages.AudibleMessages;

import java.lang.ref.WeakReference;

/**
 * Fetches audible messages through the API client. It has no way to persist them.
 */
public class AudibleMessageRemoteDataSource implements AudibleMessageDataSource {

    public static WeakReference<AudibleMessageRemoteDataSource> instanceRef;

    public final ApiClient apiClient;

    public AudibleMessageRemoteDataSource(@NonNull ApiManager client) {
        this.apiClient = client;
    }

    @Override
    public final void getAudibleMessages(String language, LoadDataCallback callback) {
        // The wrapper turns a null response body into onError, so callers never receive null.
        apiClient.getAudibleMessages(language, new AudibleMessagesApiCallback(callback));
    }

    @Override
    public final void getQueueLevelAudibleMessages(String language,
                                                   int position,
                                                   LoadDataCallback callback) {
        // Same null-to-error mapping, here for the queue-level result.
        apiClient.getQueueLevelAudibleMessages(language, position, new QueueLevelAudibleMessagesApiCallback(callback));
    }

    @Override
    public final void saveAudibleMessages(String languageCode, AudibleMessages audibleMessages) {
        // Unsupported for remote
    }
}
