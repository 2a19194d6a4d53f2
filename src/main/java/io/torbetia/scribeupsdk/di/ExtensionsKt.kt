package io.torbetia.scribeupsdk.di

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.type.generic

/**
 * Lazily creates [VM] from the global [kodein] container through a factory binding
 * that receives the [SavedStateHandle], seeded with the activity's intent extras.
 */
inline fun <
        reified A,
        reified VM : ViewModel
        > A.viewModelWithSavedStateHandle(tag: Any? = null): Lazy<VM> where A : ComponentActivity, A : DIAware {
    // Created on first access only; the factory runs only when the store holds no VM, so the
    // instance survives configuration changes.
    return ViewModelLazy(
        VM::class,
        {
            this.viewModelStore
        },
        {
            // Intent extras seed the handle only when no saved state exists; null extras give an
            // empty handle.
            object : AbstractSavedStateViewModelFactory(this@viewModelWithSavedStateHandle, this@viewModelWithSavedStateHandle.intent.extras) {
                override fun <T : ViewModel> create(
                    key: String,
                    modelClass: Class<T>,
                    handle: SavedStateHandle
                ): T {
                    // A null tag matches the untagged binding; the cast holds because
                    // ViewModelLazy requests VM::class.
                    return kodein.direct.Factory(generic<SavedStateHandle>(), generic<VM>(), tag).invoke(handle) as T
                }
            }
        }
    )
}

/**
 * Lazily creates [VM] from the global [kodein] container through a factory binding
 * that receives the [SavedStateHandle], seeded with the fragment's arguments.
 */
inline fun <
        reified F,
        reified VM : ViewModel
        > F.viewModelWithSavedStateHandle(tag: Any? = null): Lazy<VM> where F : Fragment, F : DIAware {
    return ViewModelLazy(
        VM::class,
        {
            this.viewModelStore
        },
        {
            // Arguments act as defaults in the same way as the activity's extras.
            object : AbstractSavedStateViewModelFactory(this@viewModelWithSavedStateHandle, this@viewModelWithSavedStateHandle.arguments) {
                override fun <T : ViewModel> create(
                    key: String,
                    modelClass: Class<T>,
                    handle: SavedStateHandle
                ): T {
                    return kodein.direct.Factory(generic<SavedStateHandle>(), generic<VM>(), tag).invoke(handle) as T
                }
            }
        }
    )
}
