package co.lorbemex.android.clean.domain

/**
 * A job of the library: [UseCaseHandler] sets [requestValues] and [useCaseCallback], then calls
 * [run] on its scheduler.
 */
abstract class UseCase<Q : UseCase.RequestValues, P : UseCase.ResponseValue> {

    @JvmField
    var requestValues: Q? = null

    @JvmField
    var useCaseCallback: UseCaseCallback<P>? = null

    fun run() {
        execute(requestValues!!)
    }

    protected abstract fun execute(requestValues: Q)

    interface RequestValues

    interface ResponseValue

    interface UseCaseCallback<R> {
        fun onSuccess(response: R)
        fun onError()
    }
}
