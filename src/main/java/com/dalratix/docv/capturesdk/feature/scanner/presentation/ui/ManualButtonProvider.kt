/*
 * Looks up the btn_manual image view in the view held by the given ScannerBottomLayout, doing a
 * fresh search on every call.
 */
package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import android.widget.ImageView
import com.dalratix.docv.capturesdk.R

internal class ManualButtonProvider(
    private val gName: ScannerBottomLayout
) : () -> ImageView {
    override fun invoke(): ImageView = ScannerBottomLayout.getBottomView(gName).findViewById(R.id.btn_manual)
}
