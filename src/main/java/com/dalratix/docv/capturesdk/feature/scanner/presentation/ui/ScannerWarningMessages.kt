/*
 * Adapts the fragment to the detection-warning interface: every method delegates straight to the
 * matching fragment method, so the message text comes from the fragment.
 */
package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import com.dalratix.docv.capturesdk.common.utils.GetDetectionWarningMessages
import com.dalratix.docv.capturesdk.feature.scanner.data.DetectionCallback

/**
 * [GetDetectionWarningMessages] that reads each message from [ScannerFragment].
 */
internal class ScannerWarningMessages(
    private val fragment: ScannerFragment
) : GetDetectionWarningMessages {
    /**
     * Only the guiding message depends on the detection callback and may be null; the other
     * messages take no input and return non-null text.
     */
    override fun getGuidingMessage(detectionCallback: DetectionCallback): String? =
        fragment.guidingMessage(detectionCallback)

    override fun getKeepSteadyMessage(): String = fragment.keepSteadyMessage()
    override fun getAdjustLightingMessage(): String = fragment.adjustLightingMessage()
    override fun getLowBrightnessMessage(): String = fragment.lowBrightnessMessage()
    override fun getCornerDetectionFailedMessage(): String = fragment.cornerDetectionFailedMessage()
    override fun getBlurMessage(): String = fragment.blurMessage()
    override fun getBarcodeNotFoundMessage(): String = fragment.barcodeNotFoundMessage()
}
