package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dalratix.docv.capturesdk.common.analytics.AnalyticsTracker
import com.dalratix.docv.capturesdk.feature.orchestrator.CameraPermissionHandler
import com.dalratix.docv.capturesdk.feature.orchestrator.DocUploadActivityLauncher
import com.dalratix.docv.capturesdk.models.UnstructuredModuleModel

/** Builds the upload screen's view model of the class asked for, from the module and its launchers. */
internal class UnstructuredDocUploadViewModelFactory(
    private val model: UnstructuredModuleModel,
    private val activityLauncher: DocUploadActivityLauncher,
    private val cameraPermissionHandler: CameraPermissionHandler,
    private val analyticsTracker: AnalyticsTracker,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        modelClass.getDeclaredConstructor(
            UnstructuredModuleModel::class.java, DocUploadActivityLauncher::class.java,
            CameraPermissionHandler::class.java, AnalyticsTracker::class.java
        ).newInstance(model, activityLauncher, cameraPermissionHandler, analyticsTracker)
}
