package co.lorbemex.android.clean.domain

interface UseCaseScheduler {
    fun execute(runnable: Runnable)
    fun <V : UseCase.ResponseValue> notifyResponse(response: V, callback: UseCase.UseCaseCallback<V>)
    fun <V : UseCase.ResponseValue> onError(callback: UseCase.UseCaseCallback<V>)
}
