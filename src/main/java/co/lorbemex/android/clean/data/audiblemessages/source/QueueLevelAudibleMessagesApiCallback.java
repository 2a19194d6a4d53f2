package co.lorbemex.android.clean.data.audiblemessages.source;

import co.lorbemex.android.api.lib.ApiCallback;
import co.lorbemex.android.api.lib.ApiResponse;
import co.lorbemex.android.api.lib.HttpRequest;
import co.lorbemex.android.clean.domain.LoadDataCallback;
import co.lorbemex.android.clean.entity.audiblemessages.QueueLevelAudibleMessages;

/**
 * Adapts an ApiCallback to a LoadDataCallback for queue-level messages. The status code is
 * ignored, and only a null result counts as failure.
 */
class QueueLevelAudibleMessagesApiCallback implements ApiCallback<QueueLevelAudibleMessages> {
    public final LoadDataCallback callback;

    @Override
    public final void onResponse(HttpRequest httpRequest, ApiResponse apiResponse) {
        // Unchecked cast: a result of another type throws here instead of reaching onError.
        QueueLevelAudibleMessages queueLevelAudibleMessages = (QueueLevelAudibleMessages) apiResponse.body;
        if (queueLevelAudibleMessages != null) {
            callback.onDataLoaded(queueLevelAudibleMessages);
        } else {
            callback.onDataNotAvailable();
        }
    }

    @Override
    public final void onFailure(HttpRequest httpRequest, Throwable throwable) {
        callback.onDataNotAvailable();
    }

    public QueueLevelAudibleMessagesApiCallback(LoadDataCallback callback) {
        this.callback = callback;
    }
}
