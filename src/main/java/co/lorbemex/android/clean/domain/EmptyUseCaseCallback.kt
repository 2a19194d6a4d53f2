package co.lorbemex.android.clean.domain

open class EmptyUseCaseCallback<T> : UseCase.UseCaseCallback<T> {
    override fun onSuccess(response: T) {}
    override fun onError() {}
}
