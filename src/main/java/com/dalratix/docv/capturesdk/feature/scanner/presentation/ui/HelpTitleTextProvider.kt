package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import androidx.appcompat.widget.AppCompatTextView
import com.dalratix.docv.capturesdk.R

/**
 * Resolves the help title text view inside the help overlay of [ScannerHelpGraphic].
 */
internal class HelpTitleTextProvider(
    private val gName: ScannerHelpGraphic
) : () -> AppCompatTextView {
    /**
     * The help view must contain tv_scan_help_title, and the lookup runs again on every call.
     */
    override fun invoke(): AppCompatTextView =
        ScannerHelpGraphic.getHelpView(gName).findViewById(R.id.tv_scan_help_title)
}
