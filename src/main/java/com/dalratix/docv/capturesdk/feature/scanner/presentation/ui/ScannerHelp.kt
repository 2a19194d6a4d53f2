package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import android.view.View
import com.dalratix.docv.capturesdk.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.delay

/** The scanner's texts that tell where to move the phone, for the spoken position of the card. */
internal class AccessibilityCallback(private val fragment: ScannerFragment) {
    fun left() = fragment.movePhoneLeftText()
    fun right() = fragment.movePhoneRightText()
    fun up() = fragment.movePhoneUpText()
    fun down() = fragment.movePhoneDownText()
    fun centred() = fragment.keepSteadyText()
}

/** The help sheet's image and button text. */
internal class HelpUiDataProvider(private val fragment: ScannerFragment) {
    fun image() = fragment.helpImageRes()
    fun buttonText() = fragment.getString(R.string.dalratix_got_it)
}

/** Closes the help sheet and gives the scanner back to accessibility. */
internal class HelpDismissAction(private val fragment: ScannerFragment) : () -> Unit {
    override fun invoke() {
        fragment.bottomSheetBehavior.value.state = BottomSheetBehavior.STATE_HIDDEN
        fragment._binding?.cilView?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
    }
}

/** An upload still running after a while tells the user to wait. */
internal class UploadDelayMsgCoroutine(private val fragment: ScannerFragment) {
    suspend operator fun invoke() {
        delay(5000L)
        fragment._binding?.previewLayout?.previewView?.showProgress(fragment.pleaseWaitText())
    }
}
