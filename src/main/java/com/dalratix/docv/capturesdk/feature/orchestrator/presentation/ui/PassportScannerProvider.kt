/*
 * Builds the ScannerComponent for PassportScannerFragment. It takes the ActivityBoundComponent
 * from the host OrchestratorActivity and wraps the fragment in a FragmentComponent. It then
 * assembles a ScannerShim from the activity's lifecycle scope, processor, presenter, IO
 * dispatcher, state and analytics reporter, and fixes the scan type to PASSPORT.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import androidx.lifecycle.lifecycleScope
import com.dalratix.docv.capturesdk.core.pipeline.model.ScanType
import com.dalratix.docv.capturesdk.di.fragment.FragmentComponent
import com.dalratix.docv.capturesdk.di.orchestrator.ActivityBoundComponent
import com.dalratix.docv.capturesdk.di.orchestrator.OrchestratorComponentImpl
import com.dalratix.docv.capturesdk.di.scanner.ScannerComponent
import com.dalratix.docv.capturesdk.feature.orchestrator.OrchestratorCoordinator
import com.dalratix.docv.capturesdk.feature.orchestrator.OrchestratorDelegate
import com.dalratix.docv.capturesdk.feature.orchestrator.UnitSignal
import com.dalratix.docv.capturesdk.feature.orchestrator.presentation.impl.ScannerShim

internal class PassportScannerProvider(private val fragment: PassportScannerFragment) : () -> Any {
    override fun invoke(): ScannerComponent {
        // Requires an attached fragment in an OrchestratorActivity whose component value is an
        // ActivityBoundComponent; otherwise requireActivity or the cast throws.
        val activityBoundComponent =
            (fragment.requireActivity() as OrchestratorActivity).component.value as ActivityBoundComponent
        val fragmentComponent = FragmentComponent(fragment, activityBoundComponent)
        // The shim runs in the activity's lifecycleScope rather than the fragment's. The presenter
        // is read through a cast to OrchestratorComponentImpl, which throws for any other
        // component implementation.
        return ScannerComponent(
            ScannerShim(
                activityBoundComponent.activityComponent.activity.lifecycleScope,
                activityBoundComponent.processor,
                (activityBoundComponent as OrchestratorComponentImpl).presenter,
                activityBoundComponent.activityComponent.parentComponent.ioDispatcher,
                activityBoundComponent.state,
                activityBoundComponent.activityComponent.parentComponent.analyticsReporter
            ), ScanType.PASSPORT,
            fragmentComponent
        )
    }
}
