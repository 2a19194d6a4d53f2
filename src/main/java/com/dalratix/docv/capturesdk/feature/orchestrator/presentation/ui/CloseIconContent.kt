package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.dalratix.docv.capturesdk.R

/** Close icon shown by the multi-step screen. */
internal val closeIconContent: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ic_dalratix_close),
        contentDescription = "Close"
    )
}
