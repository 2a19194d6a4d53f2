package co.lorbemex.android.clean.presentation

import co.lorbemex.android.clean.domain.UseCase
import co.lorbemex.android.clean.domain.UseCaseScheduler
import co.lorbemex.android.commons.util.MainLooper

/**
 * Runs use cases and delivers their results on the main thread.
 */
class UseCaseMainThreadExecutor : UseCaseScheduler {
    override fun execute(runnable: Runnable) {
        MainLooper.post(runnable)
    }

    override fun <V : UseCase.ResponseValue> notifyResponse(response: V, callback: UseCase.UseCaseCallback<V>) {
        MainLooper.post { callback.onSuccess(response) }
    }

    override fun <V : UseCase.ResponseValue> onError(callback: UseCase.UseCaseCallback<V>) {
        MainLooper.post { callback.onError() }
    }
}
