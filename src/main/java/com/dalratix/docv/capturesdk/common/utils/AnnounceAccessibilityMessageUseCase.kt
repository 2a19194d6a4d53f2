package com.dalratix.docv.capturesdk.common.utils

import android.content.Context
import android.view.View
import android.view.accessibility.AccessibilityManager

/**
 * Speaks a message through the accessibility service.
 */
class AnnounceAccessibilityMessageUseCase {
    /** A [forced] message interrupts what is being spoken. */
    operator fun invoke(view: View, message: String, forced: Boolean) {
        if (forced) (view.context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager).let { if (it.isEnabled) it.interrupt() }
        view.announceForAccessibility(message)
    }
}
