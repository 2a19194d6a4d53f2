package com.dalratix.docv.capturesdk.common.utils

import android.graphics.Color
import android.view.View
import android.view.accessibility.AccessibilityEvent
import androidx.core.graphics.ColorUtils
import com.dalratix.docv.capturesdk.R
import com.dalratix.docv.capturesdk.databinding.FragmentScannerDalratixBinding
import com.dalratix.docv.capturesdk.feature.scanner.presentation.ui.HelpUiDataProvider

object HelpPreviewUtils {
    /** The upload button's icon and text colour on [backgroundColor]: light text on a dark button, dark on a light one. */
    fun getPreviewProgressButtonColors(backgroundColor: String): Pair<Int, Int> =
        R.drawable.ic_dalratix_ivs_logo_base to
            if (ColorUtils.calculateLuminance(Color.parseColor(backgroundColor)) < 0.5) Color.WHITE else Color.BLACK

    /** Shows the help view and gives it the accessibility focus, hiding the scanner's info behind it. */
    fun setVisibilityFocus(helpView: View, binding: FragmentScannerDalratixBinding) {
        helpView.visibility = View.VISIBLE
        binding.cilView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
        helpView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    internal fun getHelpViewUiData(content: Pair<String, List<String>>, provider: HelpUiDataProvider) =
        HelpUiData(content.first, content.second, provider.image(), provider.buttonText())
}
