package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dalratix.docv.capturesdk.R
import com.dalratix.docv.capturesdk.di.docselection.IdSelectionModelComponent
import com.dalratix.docv.capturesdk.di.fragment.FragmentComponent
import com.dalratix.docv.capturesdk.di.orchestrator.ActivityBoundComponent
import com.dalratix.docv.capturesdk.feature.orchestrator.IdType
import com.dalratix.docv.capturesdk.feature.orchestrator.presentation.impl.DocSelectionShim

/** Lets the user choose the document to scan: the types the module offers. */
internal class DocSelectionFragment : Fragment() {

    private val component by lazy {
        val activityComponent = (requireActivity() as OrchestratorActivity).component.value as ActivityBoundComponent
        IdSelectionModelComponent(FragmentComponent(this, activityComponent), DocSelectionShim(activityComponent.viewModel))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_doc_selection_dalratix, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val model = component.idSelectionModel
        view.findViewById<TextView>(R.id.tvDocTitle)!!.text = model.headerText
        bind(view, R.id.btn_lic_id, R.id.tvLicTitle, model.licenseText, IdType.LICENSE, model.idTypes)
        bind(view, R.id.btn_passport, R.id.tvPassportTitle, model.passportText, IdType.PASSPORT, model.idTypes)
    }

    private fun bind(view: View, button: Int, title: Int, text: String, type: IdType, offered: List<String>) {
        view.findViewById<TextView>(title)!!.text = text
        view.findViewById<View>(button)!!.apply {
            visibility = if (type.value() in offered) View.VISIBLE else View.GONE
            setOnClickListener { component.shim.select(type) }
        }
    }
}
