/*
 * Looks up the help button in the view held by the given ScannerBottomLayout, doing a fresh search
 * on every call.
 */
package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import androidx.appcompat.widget.AppCompatButton
import com.dalratix.docv.capturesdk.R

internal class HelpButtonProvider(
    private val gName: ScannerBottomLayout
) : () -> AppCompatButton {
    override fun invoke(): AppCompatButton = ScannerBottomLayout.getBottomView(gName).findViewById(R.id.btn_help)
}
