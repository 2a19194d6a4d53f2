package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import androidx.appcompat.widget.AppCompatTextView
import com.dalratix.docv.capturesdk.R

/**
 * Resolves the help message text view inside the help overlay of [ScannerHelpGraphic].
 */
internal class HelpMessageTextProvider(
    private val gName: ScannerHelpGraphic
) : () -> AppCompatTextView {
    /**
     * The view is looked up again on every call, so each call reflects whatever help view
     * getHelpView returns at that moment.
     */
    override fun invoke(): AppCompatTextView =
        ScannerHelpGraphic.getHelpView(gName).findViewById(R.id.tv_scan_help_msg)
}
