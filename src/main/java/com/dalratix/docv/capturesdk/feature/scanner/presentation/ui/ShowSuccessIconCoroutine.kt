package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import com.dalratix.docv.capturesdk.R
import kotlinx.coroutines.delay

/** Show the success icon for one second, then notify the view model. */
internal suspend fun showSuccessIcon(fragment: ScannerFragment) {
    val primaryButtonStyle =
        fragment.config().globalConfig.customization.theme.button.primary
    fragment.binding!!.content.bottomLayout.showIcon(
        primaryButtonStyle.backgroundColor,
        primaryButtonStyle.color,
        R.drawable.ic_dalratix_ivs_success
    )
    // The icon stays visible for 1000 ms. If the coroutine is cancelled during this delay, the
    // timer is never triggered.
    delay(1000L)
    fragment.viewModel.timer.trigger()
}
