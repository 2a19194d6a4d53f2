package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable

/** The multi-step screen's top bar: no title, a close button. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun NoTitleToolbar(onBackClick: () -> Unit, enabled: Boolean) {
    TopAppBar(
        title = emptySlotContent,
        navigationIcon = { IconButton(onClick = onBackClick, enabled = enabled, content = closeIconContent) }
    )
}
