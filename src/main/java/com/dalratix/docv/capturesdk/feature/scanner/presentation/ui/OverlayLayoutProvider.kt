package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

/** Supplies the view built by [OverlayLayout]. */
internal class OverlayLayoutProvider(
    private val gName: OverlayLayout
) : () -> Any {
    /**
     * The return type is Any, so callers cast it before using it as a view.
     */
    override fun invoke(): Any = OverlayLayout.inflateOverlayView(gName)
}
