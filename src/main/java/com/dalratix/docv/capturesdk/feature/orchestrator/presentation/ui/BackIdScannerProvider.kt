/*
 * Builds the dependency graph for the back-of-license scan screen. When invoked, it takes the
 * orchestrator component from the activity hosting the fragment and uses it to build a
 * BackIDScannerShim, which shares the activity's view model, presenter, state and analytics. It
 * then packs the shim together with a FragmentComponent into a ScannerComponent. The result is
 * typed as Any, so callers must cast it back.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import androidx.lifecycle.lifecycleScope
import com.dalratix.docv.capturesdk.core.pipeline.model.ScanType
import com.dalratix.docv.capturesdk.di.ComponentProvider
import com.dalratix.docv.capturesdk.di.scanner.ScannerComponent
import com.dalratix.docv.capturesdk.di.fragment.FragmentComponent
import com.dalratix.docv.capturesdk.di.orchestrator.OrchestratorActivityComponent
import com.dalratix.docv.capturesdk.di.orchestrator.ActivityBoundComponent
import com.dalratix.docv.capturesdk.di.orchestrator.OrchestratorComponentImpl
import com.dalratix.docv.capturesdk.feature.orchestrator.presentation.impl.BackIDScannerShim

/**
 * Fragment scanner provider for back ID scanning.
 */
internal class BackIdScannerProvider(
    private val scannerFragment: BackIDScannerFragment
) : () -> Any {
    /**
     * Builds a new graph on each call. It must run only while the fragment is attached, because
     * requireActivity throws otherwise.
     */
    override fun invoke(): Any {
        // The host activity has to implement ComponentProvider and hold an ActivityBoundComponent,
        // or the casts throw ClassCastException.
        val activityBoundComponent =
            (scannerFragment.requireActivity() as ComponentProvider<OrchestratorActivityComponent>)
                .component.value as ActivityBoundComponent

        // The shim runs in the activity's lifecycleScope, so its work is cancelled only when the
        // activity is destroyed, not with the fragment. The presenter is reached through a cast to
        // OrchestratorComponentImpl.
        return ScannerComponent(
            scannerShim = BackIDScannerShim(
                scope = activityBoundComponent.activityComponent.activity.lifecycleScope,
                viewModel = activityBoundComponent.viewModel,
                sessionManager = (activityBoundComponent as OrchestratorComponentImpl).presenter,
                analyticsTracker = activityBoundComponent.activityComponent.parentComponent.analyticsTracker,
                orchestratorState = activityBoundComponent.state,
                analyticsReporter = activityBoundComponent.activityComponent.parentComponent.analyticsReporter
            ),
            scanType = ScanType.LICENSE_BACK,
            fragmentComponent = FragmentComponent(
                fragment = scannerFragment,
                activityComponent = activityBoundComponent
            )
        )
    }
}
