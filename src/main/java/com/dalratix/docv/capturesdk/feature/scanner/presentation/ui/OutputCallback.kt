/*
 * Handles each processed output from the scanner. A null output, a recycled final bitmap, or a
 * failed non-manual capture clears the fragment's processing flag and logs an error. Otherwise it
 * gives haptic feedback, runs the capture animation, hides the guide overlay and shows the current
 * info. It also announces that info when TalkBack is on. A selfie is then accepted at once. For a
 * document, the camera is frozen and the detected corners are drawn, and acceptance is left to an
 * OutputAcceptAction passed to the corner overlay.
 */
package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import android.os.Build
import android.view.HapticFeedbackConstants
import com.fullstory.FS
import com.dalratix.docv.capturesdk.common.logger.LogLevel
import com.dalratix.docv.capturesdk.common.logger.Logger
import com.dalratix.docv.capturesdk.common.utils.ImageUtils
import com.dalratix.docv.capturesdk.common.utils.Utils
import com.dalratix.docv.capturesdk.common.utils.isTalkBackEnabled
import com.dalratix.docv.capturesdk.core.pipeline.model.CaptureType
import com.dalratix.docv.capturesdk.core.processor.model.DetectionType
import com.dalratix.docv.capturesdk.core.processor.model.Output

internal class OutputCallback(
    val fragment: ScannerFragment
) : (Output?) -> Unit {
    override fun invoke(output: Output?) {
        Logger.log("SDLT_SF", "outPutCallBack", LogLevel.I, null)

        run {
            if (output != null) {
                // This groups as recycled || (!finalStatus && captureType != MANUAL). A MANUAL
                // capture with finalStatus false still goes on toward acceptance, while an
                // automatic one with false status is dropped here.
                if (FS.bitmap_isRecycled(output.finalBitmap)
                    || !output.finalStatus && output.captureType != CaptureType.MANUAL
                ) {
                    fragment.setProcessing(false)
                    Logger.log(
                        "SDLT_SF",
                        "Recycled bitmap received in outPutCallBack or finalStatus false - setting isProcessing to false",
                        LogLevel.E,
                        null
                    )
                } else {
                    // Haptic feedback runs only on API level R and above; older devices skip it
                    // but still animate.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        fragment.binding.captureAnimationView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                    }
                    fragment.run {
                        log("starting animation")
                        binding.captureAnimationView.startCaptureAnimation()
                        binding.guideOverlay.hide()
                        binding.cilView.showInfo(currentInfo())
                        // Only the spoken announcement depends on TalkBack; showInfo above runs
                        // either way.
                        if (requireContext().isTalkBackEnabled()) {
                            announceInfo(currentInfo(), false)
                        }
                    }
                    // Documents animate the detected corners before the output is accepted; selfies are accepted directly
                    if (!Utils.isSelfie(fragment.component().config)) {
                        // If no metric has CORNER detection type, corner is null and is still
                        // passed to the helper.
                        val corner = output.metrics.firstOrNull {
                            it.detectionType == DetectionType.CORNER
                        }

                        fragment.viewModel.run {
                            val (list, dimension) = ImageUtils.getCornersAndParentDimenForDrawingRect(
                                corner,
                                config.current().guidingBox
                            )
                            // The overlay is cleared first, so corners from an earlier output are
                            // not drawn together with these.
                            fragment.binding.cornerOverlay.clear()
                            // The safe calls skip freezing when session or cameraProvider is null.
                            session?.cameraProvider?.freeze()
                            // acceptOutput is not called directly on this path; it is left to the
                            // action handed to drawCorners.
                            fragment.binding.cornerOverlay.drawCorners(list, dimension, OutputAcceptAction(fragment, output))
                        }
                    } else {
                        fragment.acceptOutput(output)
                    }
                }
            } else {
                fragment.setProcessing(false)
                Logger.log(
                    "SDLT_SF",
                    "PVC received null in outPutCallBack - setting isProcessing to false",
                    LogLevel.E,
                    null
                )
            }
        }
    }
}
