/*
 * A shared no-argument handler whose call has no effect at all.
 */
package co.lorbemex.android.clean.domain

// Do nothing
internal object ExecuteImmediateIgnoreError : () -> Unit {
    override fun invoke() {
    }
}
