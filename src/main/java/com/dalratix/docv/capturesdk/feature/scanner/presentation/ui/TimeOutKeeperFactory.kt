/*
 * Builds a TimeOutKeeper whose timeout is 2000 more than the fragment's current timeout, so 10000
 * becomes 12000.
 */
package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import com.dalratix.docv.capturesdk.feature.scanner.data.TimeOutKeeper

internal class TimeOutKeeperFactory(
    val fragment: ScannerFragment
) : () -> TimeOutKeeper {
    override fun invoke(): TimeOutKeeper = TimeOutKeeper(timeout = fragment.timeout.value + 2000L)
}
