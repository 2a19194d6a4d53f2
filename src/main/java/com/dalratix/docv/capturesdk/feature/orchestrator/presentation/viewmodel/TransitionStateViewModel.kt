/*
 * Backs the transition screen shown between verification steps, using the same upload and scan
 * flow as the orchestrator screen. Its state is built once from the module model, but progress
 * comes from the verification counts and the texts from the transition header and instructions.
 * Upload clicks open a MIME-filtered file picker or show an error, and scan clicks launch the
 * camera or first request the camera permission.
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

internal class TransitionStateViewModel(
    model: UnstructuredModuleModel,
    private val openFilePickerUseCase: DocUploadActivityLauncher,
    private val launchCameraUseCase: CameraPermissionHandler,
    private val mixPanelAgent: AnalyticsTracker,
) : ViewModel(), IUnstructuredDocUploadViewModel {

    /**
     * Steps default to 1 when verification counts are missing. secondaryText comes straight from
     * the model, tertiaryText joins the document description and file-size text with a space, and
     * tertiaryAnnotation holds the file-size text alone, or "" when absent.
     */
    private val _state = MutableStateFlow(
        OrchestratorUiState(
            canUpload = model.collectionMethods.map { it.lowercase() }.contains("upload"),
            canCapture = model.collectionMethods.map { it.lowercase() }.contains("capture"),
            uploadFileTypes = model.uploadFileTypes,
            currentStep = model.currentVerificationCount ?: 1,
            totalSteps = model.totalVerificationCount ?: 1,
            labels = ScreenLabels(
                document = model.currentDocument,
                primaryText = model.transitionHeaderText,
                documentsCollected = model.documentUploadCounter,
                secondaryText = model.transitionInstructionsPrimaryText,
                tertiaryText = model.mobile?.documentDescription + " " + (model.mobile?.optionsFileSize ?: ""),
                tertiaryAnnotation = model.mobile?.optionsFileSize ?: "",
                uploadDocumentButton = model.mobile?.uploadDocumentButton,
                scanDocumentButton = model.mobile?.scanDocumentButton,
            ),
        ),
    )
    /**
     * The state flow handed to observers is this same mutable instance.
     */
    override val state = _state

    /**
     * Events other than the two button clicks fall to the empty else branch and do nothing.
     */
    override fun onEvent(event: UiEvent) {
        when (event) {
            UiEvent.UPLOAD_BUTTON_CLICKED -> {
                mixPanelAgent.track("upload_button_click")
                // Treats a null mapping like an empty one, so a list such as [".gif"] leads to the
                // error below.
                val mimeTypes = MimeTypeMapper.toMimeTypes(_state.value) ?: emptyArray()
                if (mimeTypes.isEmpty()) {
                    // Ends handling early with an UNKNOWN error; the picker launch below is
                    // skipped.
                    openFilePickerUseCase.activity.showError(DalratixDocVError.UNKNOWN, null)
                    return
                }
                // Launches the picker restricted to the deduplicated MIME types from the state's
                // upload extensions.
                openFilePickerUseCase.filePickerLauncher.launch(mimeTypes)
            }

            UiEvent.SCAN_BUTTON_CLICKED -> {
                mixPanelAgent.track("take_photo_button_click")
                // The permission is rechecked on each scan click, so a permission revoked later is
                // detected here.
                if (ContextCompat.checkSelfPermission(
                        launchCameraUseCase.context,
                        Manifest.permission.CAMERA
                    ) ==
                    PackageManager.PERMISSION_GRANTED
                ) {
                    // Permission is already granted, so the camera starts with no prompt.
                    launchCameraUseCase.launchCamera()
                } else {
                    // Starts the system permission request for the camera instead of launching it.
                    launchCameraUseCase.requestPermissionLauncher
                        .launch(Manifest.permission.CAMERA)
                }
            }

            else -> {}
        }
    }
}
