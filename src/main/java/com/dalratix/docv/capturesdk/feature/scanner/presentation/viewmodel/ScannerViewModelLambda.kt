/*
 * Supplies the view model's provider value each time it is invoked.
 */
package com.dalratix.docv.capturesdk.feature.scanner.presentation.viewmodel

internal class ScannerViewModelLambda(
    private val viewModel: ScannerViewModel,
) : () -> Any? {
    override fun invoke(): Any? = viewModel.provider.get()
}
