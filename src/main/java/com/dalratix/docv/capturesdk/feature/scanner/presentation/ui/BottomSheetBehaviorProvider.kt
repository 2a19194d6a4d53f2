package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Returns the BottomSheetBehavior attached to the fragment's bottom sheet view.
 */
internal class BottomSheetBehaviorProvider(
    private val fragment: ScannerFragment
) : () -> BottomSheetBehavior<*> {
    /**
     * The fragment binding must be set here, because the !! throws NullPointerException once it
     * has been cleared.
     */
    override fun invoke(): BottomSheetBehavior<*> =
        BottomSheetBehavior.from(fragment.binding!!.content.bottomSheet)
}
