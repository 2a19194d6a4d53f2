/*
 * Document-selection component that reads its IDSelectionModel from the hosting fragment's
 * arguments, using the shared base for everything else.
 */
package com.dalratix.docv.capturesdk.di.docselection

import android.os.Build
import android.os.Parcelable
import com.dalratix.docv.capturesdk.di.fragment.FragmentComponent
import com.dalratix.docv.capturesdk.feature.orchestrator.presentation.impl.DocSelectionShim
import com.dalratix.docv.capturesdk.models.IDSelectionModel

internal class IdSelectionModelComponent(
    fragmentComponent: FragmentComponent,
    shim: DocSelectionShim
) : DocSelectionComponentBase(fragmentComponent, shim) {

    /**
     * The model is read again on every access and never cached. requireArguments throws when the
     * fragment has no arguments, and the outer cast throws when "model" is absent or holds another
     * type.
     */
    val idSelectionModel: IDSelectionModel get() {
        val model = fragmentComponent.fragment.requireArguments()
        // API 33 and up use the typed getParcelable overload, while older versions fall back to
        // the deprecated untyped call with a safe cast.
        return (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            model.getParcelable("model", IDSelectionModel::class.java)
        } else {
            @Suppress("DEPRECATION")
            model.getParcelable<Parcelable>("model") as? IDSelectionModel
        }) as IDSelectionModel
    }
}
