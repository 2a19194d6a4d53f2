package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import android.view.View
import com.dalratix.docv.capturesdk.R

/**
 * Resolves the guide box [View] (R.id.vwGuideBox) inside the overlay layout.
 */
internal class GuideBoxViewProvider(
    private val gName: OverlayLayout
) : () -> View {
    /**
     * The lookup repeats on every call, and the overlay view must already contain vwGuideBox.
     */
    override fun invoke(): View = OverlayLayout.getOverlayView(gName).findViewById(R.id.vwGuideBox)
}
