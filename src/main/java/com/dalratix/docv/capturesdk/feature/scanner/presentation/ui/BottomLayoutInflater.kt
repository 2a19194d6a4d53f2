/*
 * Builds the scanner bottom-bar view from its layout resource; the layout supplies parent layout
 * params, but the caller must attach the returned view.
 */
package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.dalratix.docv.capturesdk.R

internal class BottomLayoutInflater(
    private val context: Context,
    private val layout: ScannerBottomLayout
) : () -> View {
    override fun invoke(): View =
        LayoutInflater.from(context).inflate(R.layout.dalratix_scanner_bottom_layout, layout, false)
}
