/*
 * A shared response handler that discards whatever response it receives.
 */
package co.lorbemex.android.clean.domain

// Do nothing
internal object ExecuteIgnoreResponse : (UseCase.ResponseValue) -> Unit {
    override fun invoke(response: UseCase.ResponseValue) {

    }
}
