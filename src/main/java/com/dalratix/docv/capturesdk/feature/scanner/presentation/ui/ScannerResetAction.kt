/*
 * When invoked, it switches the wrapped scanner fragment out of scanning state.
 */
package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

class ScannerResetAction(
    private val scannerFragment: ScannerFragment
) : () -> Unit {

    override operator fun invoke() {
        scannerFragment.setScanning(false)
    }
}
