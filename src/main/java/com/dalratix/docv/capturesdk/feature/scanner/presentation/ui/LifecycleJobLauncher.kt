/*
 * Creates the scan-loop job on the fragment's view lifecycle scope, so destroying the view cancels
 * it.
 */
package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import androidx.lifecycle.lifecycleScope
import com.dalratix.docv.capturesdk.common.utils.Utils
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Launch [scanLoop] as a lazy job on the fragment's viewLifecycleOwner scope. */
internal class LifecycleJobLauncher(
    private val fragment: ScannerFragment
) : () -> Job {
    override fun invoke(): Job = with(fragment) {
        val isAutoFlavor = Utils.isAutomationFlavor()
        // Because the start is lazy, scanLoop runs on the main dispatcher only after the caller
        // starts or joins the returned job.
        viewLifecycleOwner.lifecycleScope.launch(
            Dispatchers.Main + scopeContext,
            start = CoroutineStart.LAZY,
        ) {
            scanLoop(isAutoFlavor)
        }
    }
}
