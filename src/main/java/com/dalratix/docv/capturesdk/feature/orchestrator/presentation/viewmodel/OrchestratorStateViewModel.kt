/*
 * Backs the document-collection screen: it builds a fixed UI state from the module model once, at
 * construction, then turns button clicks into analytics tracking plus either a file picker launch
 * or a camera launch. Upload opens the picker filtered by MIME types from MimeTypeMapper, or shows
 * an error when none is usable. Scan launches the camera directly if the permission is already
 * granted, otherwise it asks for it first.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.viewmodel

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import com.dalratix.docv.capturesdk.api.DalratixDocVError
import com.dalratix.docv.capturesdk.common.analytics.AnalyticsTracker
import com.dalratix.docv.capturesdk.feature.orchestrator.CameraPermissionHandler
import com.dalratix.docv.capturesdk.feature.orchestrator.DocUploadActivityLauncher
import com.dalratix.docv.capturesdk.models.UnstructuredModuleModel
import kotlinx.coroutines.flow.MutableStateFlow

internal class OrchestratorStateViewModel(
    model: UnstructuredModuleModel,
    private val openFilePickerUseCase: DocUploadActivityLauncher,
    private val launchCameraUseCase: CameraPermissionHandler,
    private val mixPanelAgent: AnalyticsTracker,
) : ViewModel(), IUnstructuredDocUploadViewModel {

    /**
     * Collection methods match case-insensitively, so "Upload" enables upload; step counts default
     * to 1 when the model has none. secondaryText is null without additional instructions,
     * otherwise instructions, a space and the file-size text, e.g. "Use a clear photo" and "Max
     * 10MB" give "Use a clear photo Max 10MB"; the tertiary labels stay null.
     */
    private val _state = MutableStateFlow(
        OrchestratorUiState(
            canUpload = model.collectionMethods.map { it.lowercase() }.contains("upload"),
            canCapture = model.collectionMethods.map { it.lowercase() }.contains("capture"),
            uploadFileTypes = model.uploadFileTypes,
            currentStep = model.completedModuleCount ?: 1,
            totalSteps = model.totalModuleCount ?: 1,
            labels = ScreenLabels(
                document = model.currentDocument,
                primaryText = model.mobile?.documentDescription,
                documentsCollected = model.documentUploadCounter,
                secondaryText = model.additionalInstructions?.let { "$it " + (model.mobile?.optionsFileSize ?: "") },
                uploadDocumentButton = model.mobile?.uploadDocumentButton,
                scanDocumentButton = model.mobile?.scanDocumentButton,
            ),
        ),
    )
    /**
     * Exposes the same MutableStateFlow object that holds the state built above.
     */
    override val state = _state

    /**
     * Only upload and scan clicks are handled; any other UiEvent is ignored. Each handled click is
     * tracked before anything is launched.
     */
    override fun onEvent(event: UiEvent) {
        when (event) {
            UiEvent.UPLOAD_BUTTON_CLICKED -> {
                mixPanelAgent.track("upload_button_click")
                // A null result from the mapper becomes an empty array, so both "no types
                // configured" and "no recognised types" take the error path.
                val mimeTypes = MimeTypeMapper.toMimeTypes(_state.value) ?: emptyArray()
                if (mimeTypes.isEmpty()) {
                    // Returns without opening the picker, so no file selection starts when there
                    // are no allowed types.
                    openFilePickerUseCase.activity.showError(DalratixDocVError.UNKNOWN, null)
                    return
                }
                // The picker is limited to the mapped MIME types, e.g. [".pdf"] gives
                // ["application/pdf"].
                openFilePickerUseCase.filePickerLauncher.launch(mimeTypes)
            }

            UiEvent.SCAN_BUTTON_CLICKED -> {
                mixPanelAgent.track("take_photo_button_click")
                // Checks the camera permission against the handler's context every time the button
                // is clicked.
                if (ContextCompat.checkSelfPermission(
                        launchCameraUseCase.context,
                        Manifest.permission.CAMERA
                    ) ==
                    PackageManager.PERMISSION_GRANTED
                ) {
                    launchCameraUseCase.launchCamera()
                } else {
                    // Without the permission, the camera is not launched here; only the permission
                    // request is started.
                    launchCameraUseCase.requestPermissionLauncher
                        .launch(Manifest.permission.CAMERA)
                }
            }

            else -> {}
        }
    }
}
