package co.lorbemex.android.clean.data.audiblemessages;

import co.lorbemex.android.clean.domain.LoadDataCallback;
import co.lorbemex.android.clean.domain.audiblemessage.usecase.GetQueueLevelAudibleMessages$executeUseCase$1$1;
import co.lorbemex.android.clean.entity.audiblemessages.QueueLevelAudibleMessages;

/**
 * Forwards success and error unchanged from the remote source to the use case callback. It adds no
 * filtering of its own.
 */
class AudibleMessageRepositoryImpl$3 implements LoadDataCallback<QueueLevelAudibleMessages> {
    public final LoadDataCallback callback;

    @Override
    public final void onSuccess(QueueLevelAudibleMessages queueLevelAudibleMessages) {
        callback.onSuccess(queueLevelAudibleMessages);
    }

    @Override
    public final void onError() {
        callback.onError();
    }

    /**
     * The callback is stored as given. A null one fails only when the first result is forwarded.
     */
    public AudibleMessageRepositoryImpl$3(GetQueueLevelAudibleMessages$executeUseCase$1$1 callback) {
        this.callback = callback;
    }
}
