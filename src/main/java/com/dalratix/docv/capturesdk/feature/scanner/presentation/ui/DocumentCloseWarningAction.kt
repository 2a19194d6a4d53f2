/*
 * Puts the fragment's close title and message into the cil view warning.
 */
package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

internal class DocumentCloseWarningAction(private val fragment: ScannerFragment) : () -> Unit {
    override fun invoke() {
        fragment._binding!!.cilView.setWarning(fragment.closeTitle(), fragment.closeMessage())
    }
}
