/*
 * Turns each batch of detected document corners, given with the size of the bitmap they were found
 * in, into on-screen feedback chosen by the current scan type. For licence front and back scans it
 * clears the overlay, then does one of three things: starts the flip animation while the guiding
 * box is active, draws the corners once detection is valid, or speaks a TalkBack hint at most once
 * every three seconds. Passport and selfie scans are only logged. All state is read from and
 * written to the fragment, through its binding views, view lifecycle scope and last announcement
 * time.
 */
package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import android.graphics.Paint
import androidx.lifecycle.lifecycleScope
import com.dalratix.docv.capturesdk.common.logger.Logger
import com.dalratix.docv.capturesdk.common.utils.ImageUtils
import com.dalratix.docv.capturesdk.common.utils.Utils
import com.dalratix.docv.capturesdk.common.utils.dimension
import com.dalratix.docv.capturesdk.common.utils.getCardAccessibilityAnnouncement
import com.dalratix.docv.capturesdk.common.utils.flipDoc
import com.dalratix.docv.capturesdk.common.utils.isTalkBackEnabled
import com.dalratix.docv.capturesdk.common.utils.removeNegative
import com.dalratix.docv.capturesdk.core.pipeline.model.ScanType
import com.dalratix.docv.capturesdk.di.scanner.ScannerComponent
import com.dalratix.docv.capturesdk.feature.scanner.data.Dimension
import kotlinx.coroutines.delay

/**
 * Holds no state of its own. Each call reads the fragment's current views, so results depend on
 * whatever the fragment shows at that moment.
 */
internal class CornerDetectionCallback(
    private val fragment: ScannerFragment
) : (Pair<List<Float>, Dimension>) -> Unit {

    private fun handleCorners(
        value: Pair<List<Float>, Dimension>
    ) {
        val (corners, bitmapSize) = value
        // The scan type is looked up again on every callback. If the component is not a
        // ScannerComponent, the cast throws.
        when ((fragment.scannerComponent() as ScannerComponent).scanType) {
            ScanType.LICENSE_FRONT, ScanType.LICENSE_BACK -> {
                fragment.binding.graphicOverlay.clear()
                // Empty corner lists skip both branches and fall through to the log at the end.
                // The guiding box's active flag decides whether to flip or to draw.
                if (corners.isNotEmpty() && fragment.binding.guidingBox.isActive) {
                    // When flipDoc returns true, the flip view is reset right away, but the flip
                    // itself waits 500 ms. It only runs while the view lifecycle is at least
                    // started, so a fragment that is stopped in the meantime does not animate.
                    if (corners.flipDoc(20.0, fragment.binding.flipView.viewDimension)) {
                        Logger.log("SDLT_SF", "trying to flip the guiding box and called passingViewDimensions")
                        fragment.binding.flipView.resetFlip()
                        fragment.viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                            delay(500L)
                            fragment.startFlip()
                        }.start()
                    }
                }
                else if(corners.isNotEmpty() && !fragment.binding.guidingBox.isActive){
                        // If this check fails and TalkBack is off, or the last announcement was
                        // too recent, nothing happens for this frame.
                        if (Utils.cornersFound(corners.toFloatArray())) {
                            // Draws the detected corners on the overlay, scaled from the bitmap to the view size
                            val overlay = fragment.binding.graphicOverlay
                            // The paints and path are reset before new style values are set, so
                            // settings from an earlier draw do not carry over.
                            overlay.strokePaint.reset()
                            overlay.fillPaint.reset()
                            overlay.path.reset()
                            overlay.coordinates.addAll(corners)
                            ImageUtils.scaleIddModelCoordinates(
                                overlay.coordinates,
                                Dimension(overlay.width, overlay.height),
                                bitmapSize
                            )
                            overlay.fillPaint.style = Paint.Style.FILL
                            overlay.strokePaint.strokeWidth = overlay.strokeWidth
                            overlay.strokePaint.color = overlay.strokeColor
                            overlay.fillPaint.color = overlay.fillColor
                            overlay.invalidate()
                        } else if (fragment.requireContext().isTalkBackEnabled() && (System.currentTimeMillis() - fragment.lastAnnouncementTime > 3000L)) {

                            // This block checks if TalkBack is on, and if at least 3 seconds have
                            // passed since the last alert.

                            Logger.log(
                                "SDLT_SF",
                                "TalkBackEnabled is enabled | corner doesn't have valid coordinates"
                            )
                            // Negative values are removed before scaling to overlay size. For
                            // example, with the last announcement at 10,000 ms, a frame at 12,500
                            // ms is skipped (2,500 is not above 3,000), while one at 13,001 ms
                            // announces.
                            removeNegative(corners).let { positiveCorners ->
                                    val scaledCorners = ImageUtils.scaleIddModelCoordinates(
                                        positiveCorners,
                                        fragment.binding.graphicOverlay.dimension, bitmapSize
                                    )
                                    fragment.announce(
                                        getCardAccessibilityAnnouncement(
                                            AccessibilityCallback(fragment),
                                            scaledCorners.toFloatArray(),
                                            fragment.binding.graphicOverlay.dimension
                                        ),
                                        false
                                    )
                                }

                        }
                }
                else{
                    // This log is reached only when the corner list is empty, whatever the guiding
                    // box state.
                    Logger.log("SDLT_SF", "card coordinates is empty")
                }
            }

            ScanType.PASSPORT, ScanType.SELFIE -> {
                Logger.log(
                    "SDLT_SF",
                    "cornerDetectionCallBack called for scanType: ${(fragment.scannerComponent() as ScannerComponent).scanType}"
                )
            }

            else -> Unit
        }
    }
    /**
     * Because the class is itself a function type, it can be handed over wherever a plain lambda
     * callback is expected. Every result goes straight to handleCorners.
     */
    override fun invoke(result: Pair<List<Float>, Dimension>) {
        handleCorners(result)
    }
}
