package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Wait the configured scan timeout; if the scope is still active, report the scan timeout to the
 * fragment and to its bottom layout.
 */
internal suspend fun CoroutineScope.runScanTimeout(fragment: ScannerFragment) {
    delay(fragment.scanTimeoutMillis())
    // Cancelling during the delay throws, so nothing is reported. This check also skips reporting
    // if the scope ended after resuming.
    if (isActive) {
        fragment.onScanTimeout(fragment.scanTimeoutMillis(), true)
        fragment.binding!!.content.bottomLayout.showTimeout(fragment.scanTimeoutMillis())
    }
}
