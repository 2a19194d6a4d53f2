package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import androidx.fragment.app.Fragment
import com.dalratix.docv.capturesdk.R
import com.dalratix.docv.capturesdk.models.UnstructuredModuleModel

/**
 * The unstructured document step: hosts the upload screen (in its own navigation host) and the
 * preview sheet of the file picked or taken.
 */
internal class UnstructuredDocContainerFragment : Fragment(R.layout.fragment_unstructured_doc_container) {
    val moduleModel: UnstructuredModuleModel?
        get() = arguments?.getParcelable("model")
}
