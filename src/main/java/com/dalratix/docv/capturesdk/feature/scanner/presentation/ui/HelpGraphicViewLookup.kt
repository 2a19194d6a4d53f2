/*
 * Returns the help graphic image view from ScannerHelpGraphic's content view; findViewById gives
 * null when the id is missing.
 */
package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import androidx.appcompat.widget.AppCompatImageView
import com.dalratix.docv.capturesdk.R

internal class HelpGraphicViewLookup(
    val graphic: ScannerHelpGraphic
) : () -> AppCompatImageView? {
    override fun invoke(): AppCompatImageView? = graphic.contentView.findViewById(R.id.iv_help_graphic_view)
}
