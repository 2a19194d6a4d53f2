/*
 * Binds a fragment and an output so a later no-argument call passes that output to acceptOutput.
 */
package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import com.dalratix.docv.capturesdk.core.processor.model.Output

internal class OutputAcceptAction(
    val fragment: ScannerFragment,
    val output: Output
) : () -> Unit {
    override fun invoke() {
        fragment.acceptOutput(output)
    }
}
