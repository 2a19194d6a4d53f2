/*
 * Makes the cil view visible and shows the warning text for a face guidance callback. With
 * TalkBack on, it announces, unforced, the fragment's guidanceMessage for that callback rather
 * than the displayed text.
 */
package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import android.view.View
import com.dalratix.docv.capturesdk.common.utils.getDetectionWarningMsg
import com.dalratix.docv.capturesdk.common.utils.isTalkBackEnabled
import com.dalratix.docv.capturesdk.feature.scanner.data.DetectionCallback

internal class GuidanceWarningAction(private val fragment: ScannerFragment, private val callback: DetectionCallback) : () -> Unit {
    override fun invoke() {
        fragment._binding!!.cilView.visibility = View.VISIBLE
        fragment._binding!!.cilView.setWarning(message = getDetectionWarningMsg(fragment.warningMessages, callback))
        if (fragment.requireContext().isTalkBackEnabled()) {
            fragment.announce(fragment.guidanceMessage(callback), forced = false)
        }
    }
}
