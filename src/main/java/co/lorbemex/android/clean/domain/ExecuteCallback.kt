package co.lorbemex.android.clean.domain

/**
 * Adapts a success handler and an error handler to [UseCase.UseCaseCallback].
 */
class ExecuteCallback(
        private val successHandler : (UseCase.ResponseValue) -> Unit,
        private val errorHandler : () -> Unit) : UseCase.UseCaseCallback<UseCase.ResponseValue> {
    /**
     * Each method forwards directly to its handler. Pass the Ignore objects to drop either
     * outcome.
     */
    override fun onSuccess(response: UseCase.ResponseValue) {
        successHandler(response)
    }

    override fun onError() {
        errorHandler()
    }

}
