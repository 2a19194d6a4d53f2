/*
 * Routes each scanner detection callback to on-screen and spoken feedback after storing it as the
 * fragment's last failure. Quality, face and too-close warnings each run a one-shot action only
 * when 1500 ms have passed since the fragment's lastWarningShownTime, which those warnings and
 * CAPTURING update. Quality and too-close warnings also wait while the overlay is shown. Face
 * guidance adds a 1000 ms gate held in lastShownTime.
 */
package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import com.dalratix.docv.capturesdk.R
import com.dalratix.docv.capturesdk.common.logger.Logger
import com.dalratix.docv.capturesdk.common.utils.getDetectionWarningMsg
import com.dalratix.docv.capturesdk.common.utils.getLastFailure
import com.dalratix.docv.capturesdk.common.utils.isTalkBackEnabled
import com.dalratix.docv.capturesdk.core.pipeline.model.ScanType
import com.dalratix.docv.capturesdk.di.scanner.ScannerComponent
import com.dalratix.docv.capturesdk.feature.scanner.data.DetectionCallback
import kotlin.jvm.internal.Ref

/**
 * lastShownTime is a mutable reference owned by the caller, so the face gate persists across calls
 * and can be read or reset outside this handler.
 */
internal class DetectionCallbackHandler(private val fragment: ScannerFragment,private val lastShownTime: Ref.LongRef) :
     (DetectionCallback) -> Unit {
    override fun invoke(callback: DetectionCallback) {
        handleDetection(callback)
    }
    fun handleDetection( callback: DetectionCallback) {
        Logger.d(
            "SDLT_SF",
            "detectionCallback: $callback"
        )
        // Recorded for every callback, including those that produce no feedback.
        fragment.lastFailure = getLastFailure(callback)
        when (callback) {
            DetectionCallback.LOW_BRIGHTNESS, DetectionCallback.GLARE_DETECTED, DetectionCallback.BLUR_DETECTED, DetectionCallback.CORNER_DETECTION_FAILED, DetectionCallback.BARCODE_NOT_FOUND -> {
                if (!fragment._binding!!.overlay.isOverlayShown()) {
                    val warningAction = DetectionWarningAction(fragment, callback)
                    val currentTimeMillis = System.currentTimeMillis()
                    // Example: a warning at t=0 suppresses a glare callback at t=1200, while one
                    // at t=1600 is shown and restarts the window.
                    if (currentTimeMillis - fragment.lastWarningShownTime > 1500L) {
                        warningAction()
                        fragment.lastWarningShownTime = currentTimeMillis
                    }
                }
                // Runs even while the overlay holds back warnings, so corner graphics are cleared
                // on every corner failure.
                if (callback == DetectionCallback.CORNER_DETECTION_FAILED) {
                    Logger.d("SDLT_SF", "clearing graphic overlay")
                    fragment._binding!!.graphicOverlay.clear()
                }
            }

            DetectionCallback.FACE_NOT_FOUND, DetectionCallback.FACE_TOO_SMALL, DetectionCallback.FACE_ORIENTATION_WRONG, DetectionCallback.READY_FOR_SELFIE_CAPTURE, DetectionCallback.FACE_AT_LEFT, DetectionCallback.FACE_AT_RIGHT, DetectionCallback.FACE_AT_UP, DetectionCallback.FACE_AT_DOWN, DetectionCallback.FACE_IS_BIG -> {
                // Example: face callbacks at t=0 and t=800 give one update. At t=1100 the 1000 ms
                // gate opens, but if a warning went out at t=0 the 1500 ms gate still holds back
                // the text, while the tint updates and this gate restarts at 1100.
                if (System.currentTimeMillis() - lastShownTime.element > 1000) {
                    val warningAction = GuidanceWarningAction(fragment, callback)
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - fragment.lastWarningShownTime > 1500L) {
                        warningAction()
                        fragment.lastWarningShownTime = currentTimeMillis
                    }
                    // Green only when ready for selfie capture, white for every other face state.
                    fragment._binding!!.guidingBox.setGuidingBoxTintColor(if (callback == DetectionCallback.READY_FOR_SELFIE_CAPTURE) R.color.dalratix_green else R.color.dalratix_white)
                    lastShownTime.element = System.currentTimeMillis()
                }
            }

            DetectionCallback.CAPTURING -> {
                Logger.d("SDLT_SF", "calling showEdgeDetection and showWarning")
                fragment.showEdgeDetection(true)
                // Stamping the time blocks other warnings for 1500 ms, so the capturing message
                // stays up.
                fragment.lastWarningShownTime = System.currentTimeMillis()
                fragment._binding!!.cilView.setWarning(message = getDetectionWarningMsg(fragment.warningMessages, callback))
                if (fragment.requireContext().isTalkBackEnabled()) {
                    fragment.announce(fragment.currentMessage(), forced = true)
                }
            }

            DetectionCallback.DOCUMENT_TOO_CLOSE -> {
                Logger.d("SDLT_SF", "Document too close")
                // Throws if the component is not a ScannerComponent.
                val scanType = (fragment.component() as ScannerComponent).scanType

                // Too-close is ignored for every other scan type.
                if (scanType == ScanType.LICENSE_FRONT || scanType == ScanType.LICENSE_BACK) {
                    if (!fragment._binding!!.overlay.isOverlayShown()) {
                        val closeWarning = DocumentCloseWarningAction(fragment)
                        val currentTimeMillis = System.currentTimeMillis()
                        if (currentTimeMillis - fragment.lastWarningShownTime > 1500L) {
                            closeWarning()
                            fragment.lastWarningShownTime = currentTimeMillis
                        }
                    }
                }
            }

            DetectionCallback.NOT_PROCESSING -> {
                Logger.d("SDLT_SF", "Not processing callback")
            }

            else -> {}
        }
    }
}
