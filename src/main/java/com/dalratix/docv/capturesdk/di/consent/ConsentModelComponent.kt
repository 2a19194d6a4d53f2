/*
 * Consent component that reads its ConsentModuleModel from the hosting fragment's arguments, using
 * the shared consent base for everything else.
 */
package com.dalratix.docv.capturesdk.di.consent

import android.os.Build
import android.os.Parcelable
import com.dalratix.docv.capturesdk.di.fragment.FragmentComponent
import com.dalratix.docv.capturesdk.feature.orchestrator.presentation.impl.ConsentShim
import com.dalratix.docv.capturesdk.models.ConsentModuleModel

internal class ConsentModelComponent(
    fragmentComponent: FragmentComponent,
    shim: ConsentShim
) : ConsentComponentBase(fragmentComponent, shim) {

    /**
     * The model is read again on every access and never cached. requireArguments throws if the
     * fragment has no arguments, and the final cast throws if the "model" entry is missing or of
     * another type.
     */
    val consentModel: ConsentModuleModel get() {
        val model = fragmentComponent.fragment.requireArguments()
        // API 33 and up use the typed getParcelable overload, while older versions use the
        // deprecated untyped call with a safe cast.
        return (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            model.getParcelable("model", ConsentModuleModel::class.java)
        } else {
            @Suppress("DEPRECATION")
            model.getParcelable<Parcelable>("model") as? ConsentModuleModel
        }) as ConsentModuleModel
    }
}
