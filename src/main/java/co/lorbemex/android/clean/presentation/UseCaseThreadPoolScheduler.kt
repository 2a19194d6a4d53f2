package co.lorbemex.android.clean.presentation

import android.os.Handler
import android.os.Looper
import co.lorbemex.android.clean.domain.UseCase
import co.lorbemex.android.clean.domain.UseCaseScheduler
import java.util.concurrent.Executors

/**
 * Runs use cases on a pool; their results reach the callbacks on the main thread.
 */
class UseCaseThreadPoolScheduler : UseCaseScheduler {
    private val handler = Handler(Looper.getMainLooper())
    private val executor = Executors.newFixedThreadPool(POOL_SIZE)

    override fun execute(runnable: Runnable) {
        executor.execute(runnable)
    }

    override fun <V : UseCase.ResponseValue> notifyResponse(response: V, callback: UseCase.UseCaseCallback<V>) {
        handler.post { callback.onSuccess(response) }
    }

    override fun <V : UseCase.ResponseValue> onError(callback: UseCase.UseCaseCallback<V>) {
        handler.post { callback.onError() }
    }

    private companion object {
        const val POOL_SIZE = 2
    }
}
