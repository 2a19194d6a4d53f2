/*
 * Wraps a ResizeTextDialogFragment and its FragmentManager as a no-argument function that
 * dismisses the dialog through dismissSafely when invoked.
 */
package co.lorbemex.android.common.util

import androidx.fragment.app.FragmentManager
import co.lorbemex.android.app.error.ResizeTextDialogFragment

internal class ResizeTextDialogAction(
    private val dialogFragment: ResizeTextDialogFragment,
    private val fragmentManager: FragmentManager
) : Function0<Unit> {
    override fun invoke() {
        dialogFragment.dismissSafely(fragmentManager)
    }
}
