/*
 * Shows the warning text for one detection callback in the cil view and, with TalkBack on,
 * announces the same text without forcing it.
 */
package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import com.dalratix.docv.capturesdk.common.utils.getDetectionWarningMsg
import com.dalratix.docv.capturesdk.common.utils.isTalkBackEnabled
import com.dalratix.docv.capturesdk.feature.scanner.data.DetectionCallback

internal class DetectionWarningAction(private val fragment: ScannerFragment, private val callback: DetectionCallback) : () -> Unit {
    override fun invoke() {
        fragment._binding!!.cilView.setWarning(message = getDetectionWarningMsg(fragment.warningMessages, callback))
        if (fragment.requireContext().isTalkBackEnabled()) {
            // Corner-detection failures are displayed but never spoken.
            if (callback != DetectionCallback.CORNER_DETECTION_FAILED) {
                val message = getDetectionWarningMsg(fragment.warningMessages, callback)
                fragment.announce(message, forced = false)
            }
        }

    }
}
