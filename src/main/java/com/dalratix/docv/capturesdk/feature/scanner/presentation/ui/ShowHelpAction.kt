/*
 * Opens the help bottom sheet for the current scan. It navigates to a destination built from a
 * template with the scan type and session id and logs a help event. Then, only when the sheet is
 * not yet visible, it sets the help view's focus, binds its content once, refreshes the sheet and
 * shows it.
 */
package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import com.dalratix.docv.capturesdk.common.logger.LogLevel
import com.dalratix.docv.capturesdk.common.logger.Logger
import com.dalratix.docv.capturesdk.common.session.SessionManager
import com.dalratix.docv.capturesdk.common.utils.HelpPreviewUtils
import com.dalratix.docv.capturesdk.common.utils.Utils
import com.dalratix.docv.capturesdk.common.utils.isNotVisible
import com.dalratix.docv.capturesdk.common.utils.show
import com.dalratix.docv.capturesdk.di.scanner.ScannerComponent

internal class ShowHelpAction(private val fragment: ScannerFragment): kotlin.jvm.functions.Function0<Unit> {
    override fun invoke() {
        Logger.log("SDLT_SF", "Disable the analysis when dialog is visible", LogLevel.D, null)
        // Navigation and the event log happen on every call, even when the sheet is already
        // visible.
        fragment.navigate(
            Utils.replacePlaceholders(
                "[Document_Type]_[Capture_Type]_help",
                (fragment.component() as ScannerComponent).scanType,
                SessionManager.sessionId
            )
        )

        fragment.logEvent(name = "help shown")

        if (fragment.bottomSheetBehavior.value.isNotVisible()) {
            with(fragment._binding!!.bsContainer.helpView) {
                HelpPreviewUtils.setVisibilityFocus(this, fragment._binding!!)
            }

            fragment._binding!!.bsContainer.helpView.apply {
                // making sure that helpView is not initiated multiple times
                if (tag != true) {
                    tag = true
                    bind(HelpPreviewUtils.getHelpViewUiData(fragment.helpContent(), HelpUiDataProvider(fragment)), HelpDismissAction(fragment))
                } else {
                    Logger.log("SDLT_SF", "helpView is already initiated", LogLevel.D, null)
                }
            }

            fragment.refreshSheet()
            fragment.bottomSheetBehavior.value.show()
        }
    }
}
