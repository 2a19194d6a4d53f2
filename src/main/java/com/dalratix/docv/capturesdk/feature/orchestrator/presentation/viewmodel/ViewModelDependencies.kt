package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.viewmodel

import android.app.Application
import com.dalratix.docv.capturesdk.di.orchestrator.ActivityBoundComponent

internal class ViewModelDependencies(val application: Application, val component: ActivityBoundComponent)

internal class ViewModelWrapper(val dependencies: ViewModelDependencies)
