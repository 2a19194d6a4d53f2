/*
 * Receives frame generator events for the scanner fragment. On completion it submits a manual
 * capture, but only for selfie document types in the automation flavor. Streaming events are only
 * logged.
 */
package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import com.dalratix.docv.capturesdk.common.logger.Logger
import com.dalratix.docv.capturesdk.common.utils.Utils
import com.dalratix.docv.capturesdk.core.pipeline.model.CaptureType
import com.dalratix.docv.capturesdk.core.pipeline.model.ScanType
import com.dalratix.docv.capturesdk.di.scanner.ScannerComponent
import com.dalratix.docv.capturesdk.feature.scanner.data.FrameGeneratorCallback

class ScannerFrameCallback(private val scannerFragment: ScannerFragment) : FrameGeneratorCallback {
    override fun onCompletion() {
        val scannerComponent = scannerFragment.component() as ScannerComponent
        // Both checks must pass, so a normal build or a non-selfie type submits nothing here.
        if (Utils.isSelfie(scannerComponent.documentType) && Utils.isAutomationFlavor()) {
            // A selfie scan or a single-sided document counts as one captured image. Any other
            // case, such as a two-sided document, submits 2.
            val autoCaptured =
                scannerFragment.viewModel.scanType == ScanType.SELFIE || scannerFragment.viewModel.isSingleSided
            scannerFragment.viewModel.submitCapture(
                capturedImages = if (autoCaptured)
                    1
                else 2, captureType = CaptureType.MANUAL
            )
        }
    }

    override fun onStreaming() {
        Logger.log("TAG", "onStreaming called for video - not doing anything")
    }
}
