package co.lorbemex.android.clean.data.audiblemessages;

import co.lorbemex.android.clean.domain.LoadDataCallback;
import co.lorbemex.android.clean.domain.audiblemessage.usecase.QueueLevelCallback;
import co.lorbemex.android.clean.entity.audiblemessages.QueueLevelAudibleMessages;

/**
 * Forwards success and error unchanged from the remote source to the use case callback. It adds no
 * filtering of its own.
 */
class QueueLevelForwardingCallback implements LoadDataCallback<QueueLevelAudibleMessages> {
    public final LoadDataCallback callback;

    @Override
    public final void onDataLoaded(QueueLevelAudibleMessages queueLevelAudibleMessages) {
        callback.onDataLoaded(queueLevelAudibleMessages);
    }

    @Override
    public final void onDataNotAvailable() {
        callback.onDataNotAvailable();
    }

    /**
     * The callback is stored as given. A null one fails only when the first result is forwarded.
     */
    public QueueLevelForwardingCallback(QueueLevelCallback callback) {
        this.callback = callback;
    }
}
