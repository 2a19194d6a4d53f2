package co.lorbemex.android.clean.domain

/**
 * Runs [useCase] on the pool, with lambdas for its outcome.
 */
@Suppress("UNCHECKED_CAST")
fun <Q : UseCase.RequestValues, P : UseCase.ResponseValue> UseCaseHandler.execute(
    useCase: UseCase<Q, P>,
    values: Q,
    onError: () -> Unit = ExecuteIgnoreError,
    onSuccess: (P) -> Unit = ExecuteIgnoreResponse
) = execute(useCase, values, ExecuteCallback({ onSuccess(it as P) }, onError) as UseCase.UseCaseCallback<P>)

/**
 * Runs [useCase] on the main thread, with lambdas for its outcome.
 */
@Suppress("UNCHECKED_CAST")
fun <Q : UseCase.RequestValues, P : UseCase.ResponseValue> UseCaseHandler.executeImmediate(
    useCase: UseCase<Q, P>,
    values: Q,
    onError: () -> Unit = ExecuteImmediateIgnoreError,
    onSuccess: (P) -> Unit = ExecuteImmediateIgnoreResponse
) = executeBlocking(useCase, values, ExecuteImmediateCallback({ onSuccess(it as P) }, onError) as UseCase.UseCaseCallback<P>)
