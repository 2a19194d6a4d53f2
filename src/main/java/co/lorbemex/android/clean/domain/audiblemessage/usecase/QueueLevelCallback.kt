package co.lorbemex.android.clean.domain.audiblemessage.usecase

import co.lorbemex.android.clean.domain.LoadDataCallback
import co.lorbemex.android.clean.entity.audiblemessages.QueueLevelAudibleMessages

/**
 * Hands the server's queue-level clips to the use case's callback.
 */
class QueueLevelCallback(private val useCase: GetQueueLevelAudibleMessages) : LoadDataCallback<QueueLevelAudibleMessages> {
    override fun onDataLoaded(data: QueueLevelAudibleMessages) {
        useCase.useCaseCallback?.onSuccess(GetQueueLevelAudibleMessages.ResponseValue(data))
    }

    override fun onDataNotAvailable() {
        useCase.useCaseCallback?.onError()
    }
}
