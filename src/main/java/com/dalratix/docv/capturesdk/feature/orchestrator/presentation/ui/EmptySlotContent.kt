package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import androidx.compose.runtime.Composable

/** Empty composable content slot used by the multi-step screen. */
internal val emptySlotContent: @Composable () -> Unit = {}
