/*
 * Inflates the scanner help overlay using the ScannerHelpGraphic's own context, with that graphic
 * as the parent for layout params but without attaching it.
 */
package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import android.view.LayoutInflater
import android.view.View
import com.dalratix.docv.capturesdk.R

internal class HelpOverlayInflater(
    private val gName: ScannerHelpGraphic
) : () -> View {
    override fun invoke(): View =
        LayoutInflater.from(gName.context).inflate(
            R.layout.dalratix_scanner_help_overlay, gName, false
        )
}
