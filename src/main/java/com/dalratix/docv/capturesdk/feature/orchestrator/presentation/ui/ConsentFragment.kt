package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dalratix.docv.capturesdk.R
import com.dalratix.docv.capturesdk.di.consent.ConsentModelComponent
import com.dalratix.docv.capturesdk.di.fragment.FragmentComponent
import com.dalratix.docv.capturesdk.di.orchestrator.ActivityBoundComponent
import com.dalratix.docv.capturesdk.feature.orchestrator.presentation.impl.ConsentShim

/** Asks the user's consent; the answer goes to the server. */
internal class ConsentFragment : Fragment() {

    private val component by lazy {
        val activityComponent = (requireActivity() as OrchestratorActivity).component.value as ActivityBoundComponent
        ConsentModelComponent(FragmentComponent(this, activityComponent), ConsentShim(activityComponent.viewModel))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_consent_dalratix, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val model = component.consentModel
        view.findViewById<TextView>(R.id.tv_consent_header)!!.text = model.headerText
        view.findViewById<TextView>(R.id.tv_consent_text)!!.text = model.consentText
        view.findViewById<Button>(R.id.btn_agree)!!.apply {
            text = model.agreeButton
            setOnClickListener { component.shim.accept() }
        }
        view.findViewById<Button>(R.id.btn_decline)!!.apply {
            text = model.declineButton
            setOnClickListener { component.shim.decline() }
        }
    }
}
