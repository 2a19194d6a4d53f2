/*
 * Reacts to capture errors that arrive as an (ErrorScenario, Throwable) pair and acts on the
 * scanner fragment it wraps. Each non-null error is logged and tracked as an image_capture_error
 * event. Manual failures and maxed continuous errors also go to the orchestrator as a failed
 * capture. Any other scenario only lifts the screen blocker. A null pair is just logged.
 */
package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import com.dalratix.docv.capturesdk.common.logger.Logger
import com.dalratix.docv.capturesdk.common.utils.Utils
import com.dalratix.docv.capturesdk.di.scanner.ScannerComponent
import com.dalratix.docv.capturesdk.feature.scanner.data.ErrorScenario

class CaptureErrorCallback(private val scannerFragment: ScannerFragment) : (Pair<ErrorScenario, Throwable>?) -> Unit {
    override fun invoke(errorIssue: Pair<ErrorScenario, Throwable>?) {
        handleCaptureError(errorIssue)
    }

    /**
     * Capture Error callback
     */
    private fun handleCaptureError(errorIssue: Pair<ErrorScenario, Throwable>?) {
        // A null pair means the observed value was reset, so no event is tracked and the UI is
        // left untouched.
        errorIssue?.let {
            Logger.log("SDLT_SF", "captureErrorCallback msg: ${it.first.msg} and ex: ${it.second}")
            scannerFragment.trackEvent(
                "image_capture_error",
                "type" to it.first.msg,
                "facet_type" to Utils.getDocSelFacet(),
                "message" to it.second
            )
            when (it.first) {
                // These two scenarios end the capture, so a second, general error event with the
                // same payload is tracked before the orchestrator is told.
                ErrorScenario.MANUAL_FAILED, ErrorScenario.CONTINUOUS_ERRORS_MAXED -> {
                    scannerFragment.trackEvent(
                        "error",
                        "type" to it.first.msg,
                        "facet_type" to Utils.getDocSelFacet(),
                        "message" to it.second
                    )
                    scannerFragment.orchestratorViewModel.value.onCaptureFailed()
                }

                else -> {
                    Logger.log("SDLT_SF", "capture failed - preparing remove screen blocker")
                    // A Keep steady hint is swapped back to the document type's instruction so it
                    // does not stay on screen after the failed attempt.
                    if (scannerFragment.binding!!.instructionView.isShowingKeepSteady()) {
                        Logger.logDebug("SDLT_SF", "reset the manual instruction from Keep steady")
                        scannerFragment.resetInstruction((scannerFragment.component() as ScannerComponent).documentType)
                    }
                    // Unblocking lets the user try again within the same scanner screen.
                    scannerFragment.setScreenBlocker(false)
                }
            }

        } ?: Logger.log("SDLT_SF", "irrecoverableErrorCallback is reset || null")
    }
}
