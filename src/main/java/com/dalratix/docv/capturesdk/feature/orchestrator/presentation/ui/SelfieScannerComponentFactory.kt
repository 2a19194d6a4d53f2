/*
 * Assembles a ScannerComponent for selfie capture from the dependency graph that the host activity
 * exposes. It reads the activity's component and ties a FragmentComponent to the fragment. It
 * wraps the orchestrator's lifecycle scope, processor, presenter, IO dispatcher, state and
 * analytics reporter in a ScannerShim, then combines them with ScanType.SELFIE. Every invoke
 * builds new FragmentComponent, ScannerShim and ScannerComponent instances.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import com.dalratix.docv.capturesdk.core.pipeline.model.ScanType
import com.dalratix.docv.capturesdk.di.ComponentProvider
import com.dalratix.docv.capturesdk.di.fragment.FragmentComponent
import com.dalratix.docv.capturesdk.di.orchestrator.OrchestratorActivityComponent
import com.dalratix.docv.capturesdk.di.orchestrator.ActivityBoundComponent
import com.dalratix.docv.capturesdk.di.orchestrator.OrchestratorComponentImpl
import com.dalratix.docv.capturesdk.di.scanner.ScannerComponent
import androidx.lifecycle.lifecycleScope
import com.dalratix.docv.capturesdk.feature.orchestrator.presentation.impl.ScannerShim

internal class SelfieScannerComponentFactory(private val fragment: SelfieScannerFragment) : () -> ScannerComponent {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): ScannerComponent {
        // The generic argument is not checked at runtime. A host activity that is not a
        // ComponentProvider fails here with ClassCastException.
        val componentProvider =
            fragment.requireActivity() as ComponentProvider<OrchestratorActivityComponent>
        // The component must be an ActivityBoundComponent here. For the presenter it must also be
        // an OrchestratorComponentImpl, or a ClassCastException is thrown.
        val orchestratorComponent =
            componentProvider.component.value as ActivityBoundComponent

        val fragmentComponent = FragmentComponent(fragment, orchestratorComponent)
        // The shim is given the activity's lifecycleScope, so coroutines it starts there are
        // cancelled when the activity is destroyed.
        val scannerShim = ScannerShim(
            orchestratorComponent.activityComponent.activity.lifecycleScope,
            orchestratorComponent.processor,
            (orchestratorComponent as OrchestratorComponentImpl).presenter,
            orchestratorComponent.activityComponent.parentComponent.ioDispatcher,
            orchestratorComponent.state,
            orchestratorComponent.activityComponent.parentComponent.analyticsReporter
        )
        val scannerComponent = ScannerComponent(
            scannerShim,
            ScanType.SELFIE,
            fragmentComponent
        )
        return scannerComponent
    }
}
