/*
 * Drives the scanner fragment's preview UI from each upload state it receives. Every call first
 * cancels and clears the fragment's pending upload-delay-message job, and only an in-progress
 * state launches a new one, so at most one such job is tracked. The state then picks what the user
 * sees. In progress shows progress styling from the theme's primary button. Success records the
 * returned image id and shows completion. Failure shows a retry result. Document or unknown upload
 * failures finish the orchestrator with an error.
 */
package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import android.graphics.Color
import androidx.lifecycle.lifecycleScope
import com.dalratix.docv.capturesdk.R
import com.dalratix.docv.capturesdk.api.DalratixDocVError
import com.dalratix.docv.capturesdk.common.logger.LogLevel
import com.dalratix.docv.capturesdk.common.logger.Logger
import com.dalratix.docv.capturesdk.common.upload.DocumentUploadFailed
import com.dalratix.docv.capturesdk.common.upload.UploadFailure
import com.dalratix.docv.capturesdk.common.upload.UploadInProgress
import com.dalratix.docv.capturesdk.common.upload.UploadState
import com.dalratix.docv.capturesdk.common.upload.UploadSuccess
import com.dalratix.docv.capturesdk.common.upload.UploadUnknownFailure
import com.dalratix.docv.capturesdk.common.utils.HelpPreviewUtils
import com.dalratix.docv.capturesdk.common.view.model.PreviewButtonModel
import com.dalratix.docv.capturesdk.di.scanner.ScannerComponent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class UploadStatusCallback(private val scannerFragment: ScannerFragment) : (UploadState) -> Unit {
    override fun invoke(uploadStatus: UploadState) {
        handleUploadStatus(uploadStatus)
    }

    /**
     * handle image upload status
     */
    private fun handleUploadStatus(uploadStatus: UploadState) {
        // cancel any pending upload delay message
        val reason = "cancelling from $uploadStatus"
        Logger.logWithLevel("SDLT_SF", "clearUploadDelayMsgJob called", LogLevel.D, null)
        // Cancelling on every state, not just finished ones, means a delay message from an earlier
        // upload can't surface after success or failure. The reason string names the state that
        // triggered it.
        scannerFragment.uploadDelayMsgJob?.cancel(reason)
        scannerFragment.uploadDelayMsgJob = null

        // The new job runs on the main dispatcher plus the fragment's jobContext, within the view
        // lifecycle scope, so it is cancelled when the view is destroyed.
        if (uploadStatus == UploadInProgress) {
            Logger.logWithLevel("SDLT_SF", "launchUploadDelayMsg called", LogLevel.D, null)
            scannerFragment.uploadDelayMsgJob =
                scannerFragment.viewLifecycleOwner.lifecycleScope.launch(
                    Dispatchers.Main + scannerFragment.jobContext
                ) {
                    UploadDelayMsgCoroutine(scannerFragment).invoke()
                }
        }

        when (uploadStatus) {
            is UploadInProgress -> {
                val primary =
                    scannerFragment.vendorConfig().globalConfig.customization.theme.button.primary

                Logger.logDebug("SDLT_SF", "showImageUploadProgress called")
                // The helper returns a pair: first is the upload image and second the preview font
                // color. The progress bar and its background both use the primary button
                // background color.
                val uploadProgressButton =
                    HelpPreviewUtils.getPreviewProgressButtonColors(primary.backgroundColor)

                scannerFragment.binding!!.previewLayout.previewView.showProgress(scannerFragment.progressMessage())
                scannerFragment.binding!!.previewLayout.previewView.previewBottomView.showUploadProgress(
                    uploadString = scannerFragment.uploadingText(),
                    uploadImage = uploadProgressButton.first,
                    uploadProgressColor = Color.parseColor(primary.backgroundColor),
                    uploadProgressBackgroundColor = Color.parseColor(primary.backgroundColor),
                    previewFontColor = uploadProgressButton.second
                )
            }

            is UploadSuccess -> {
                // The server id is stored under the current document type in the orchestrator's
                // image id collection.
                scannerFragment.orchestratorViewModel.value.imageIds()[(scannerFragment.component() as ScannerComponent).documentType] =
                    uploadStatus.data.id
                Logger.logDebug("SDLT_SF", "handleImageUploadStatus called")
                scannerFragment.binding!!.previewLayout.previewView.showSuccess(scannerFragment.successMessage())
                scannerFragment.binding!!.previewLayout.previewView.previewBottomView.showUploadComplete(
                    scannerFragment.uploadedText()
                )
                // The success icon is shown from a coroutine on the fragment's own lifecycleScope
                // rather than the view lifecycle scope used for the delay message.
                scannerFragment.lifecycleScope.launch {
                    showSuccessIcon(scannerFragment)
                }
            }

            is UploadFailure -> {
                val primary =
                    scannerFragment.vendorConfig().globalConfig.customization.theme.button.primary

                // preview bottom UI info
                scannerFragment.binding!!.previewLayout.previewView.showResultIcon(
                    primary.backgroundColor, primary.color, R.drawable.ic_dalratix_ivs_failure
                )

                // The fragment is told about the failure before the preview actions are refreshed
                // for the current fragment state.
                scannerFragment.onUploadFailed()
                // The server's failure message is shown under the try again button below.
                val errorMessage = uploadStatus.response.message

                scannerFragment.updatePreviewActions(scannerFragment.fragmentState(), true)

                //rendering
                scannerFragment.binding!!.previewLayout.previewView.showResult(
                    resultText = PreviewButtonModel(
                        text = scannerFragment.tryAgainText(),
                        textColor = primary.color,
                        rightImageResource = null,
                        backgroundColor = primary.backgroundColor
                    ),
                    fragmentState = scannerFragment.fragmentState(),
                    errorMessage = errorMessage
                )
            }

            is DocumentUploadFailed -> {
                // Unlike UploadFailure, which offers a retry, this ends the whole flow with a
                // document upload error.
                scannerFragment.orchestratorViewModel.value.finishWithError(DalratixDocVError.DOCUMENT_UPLOAD_FAILURE)
            }

            is UploadUnknownFailure -> {
                // An unknown failure also ends the flow, with the generic unknown error.
                scannerFragment.orchestratorViewModel.value.finishWithError(DalratixDocVError.UNKNOWN)
            }

            else -> {
                // Any other state changes no UI beyond the job cancel at the top.
                Logger.logDebug("SDLT_SF", "uploadImageIvsCallback liveData reset")
            }
        }
    }
}
