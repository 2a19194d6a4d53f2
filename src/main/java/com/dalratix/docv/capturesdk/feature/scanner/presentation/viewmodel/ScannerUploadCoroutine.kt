/*
 * Runs one image upload through the scanner's orchestrator and turns its outcome into analytics
 * events and an upload state on the view model. The caller's uploadEvents list collects parameters
 * across the steps and is changed in place, so entries added here stay visible to whoever holds
 * that list. A returned ScannerModel with a non-blank submission error message is logged and
 * posted as a failure, and one without is posted as a success. A thrown failure becomes
 * DocumentUploadFailed carrying an error code.
 */
package com.dalratix.docv.capturesdk.feature.scanner.presentation.viewmodel

import com.dalratix.docv.capturesdk.api.DalratixDocVError
import com.dalratix.docv.capturesdk.common.analytics.model.EventData
import com.dalratix.docv.capturesdk.common.network.model.DalratixApiError
import com.dalratix.docv.capturesdk.common.network.model.stepup.UploadImage
import com.dalratix.docv.capturesdk.common.session.SessionManager
import com.dalratix.docv.capturesdk.common.upload.DocumentUploadFailed
import com.dalratix.docv.capturesdk.common.upload.EventTrigger
import com.dalratix.docv.capturesdk.common.upload.UploadFailure
import com.dalratix.docv.capturesdk.common.upload.UploadInProgress
import com.dalratix.docv.capturesdk.common.upload.UploadResult
import com.dalratix.docv.capturesdk.common.upload.UploadSuccess
import com.dalratix.docv.capturesdk.common.utils.Utils
import com.dalratix.docv.capturesdk.common.utils.appendUploadSuccessEventParams
import com.dalratix.docv.capturesdk.core.processor.model.Output
import com.dalratix.docv.capturesdk.feature.orchestrator.presentation.impl.OrchestratorImpl
import com.dalratix.docv.capturesdk.models.ScannerModel

/**
 * Uploads the captured image and reports the outcome through analytics events
 * and the view model's upload state.
 */
internal class ScannerUploadCoroutine(
    private val uploadImage: UploadImage,
    private val uploadEvents: ArrayList<Pair<String, String>>,
    private val uploadLogger: EventTrigger,
    private val viewModel: ScannerViewModel,
    private val startTimeMillis: Long,
    private val captureDurationMillis: Long,
    private val captureOutput: Output,
    private val resultParams: ArrayList<Pair<String, String>>,
) {

    /**
     * The start event and the in-progress state are sent before the suspending submit call, so
     * observers see progress while it waits.
     */
    suspend operator fun invoke() {
        uploadLogger.triggerEvent(EventData(Utils.replacePlaceholders("upload_start", uploadImage.scanType, SessionManager.workflowId), uploadEvents))
        viewModel.uploadState.postValue(UploadInProgress)

        // Suspends until the orchestrator returns; the cast requires scannerFlow to be an
        // OrchestratorImpl and throws otherwise, before any result is handled.
        val uploadResult = (viewModel.scannerFlow as OrchestratorImpl).submitImage(uploadImage)

        uploadResult.onSuccess {
            val outputData = it as ScannerModel
            // Counted only on this path, so server-reported errors raise the count while thrown
            // failures do not.
            SessionManager.uploadAttemptCount++
            val isDalratixError = !outputData.submissionErrorMessage.isNullOrBlank()
            val errorMessage = outputData.submissionErrorMessage ?: ""

            // Added to the shared list before branching, so both the upload_failed and the
            // upload_complete event carry these parameters.
            uploadEvents.appendUploadSuccessEventParams(startTimeMillis)
            if (isDalratixError) {
                // A server-side rejection is tagged ivs, unlike thrown failures, which use
                // no_network or server.
                uploadEvents.add("type" to "ivs")
                // toList() hands the logger a snapshot, so later additions to uploadEvents do not
                // change this event.
                uploadLogger.triggerEvent(
                    EventData(
                        Utils.replacePlaceholders(
                            "upload_failed",
                            workflowId = SessionManager.workflowId,
                        ),
                        uploadEvents.toList()
                    )
                )
                // The non-blank server message travels with the failure result.
                viewModel.uploadState.postValue(
                    UploadFailure(
                        UploadResult(
                        uploadImage = uploadImage,
                        captureOutput = captureOutput,
                      resultParams,
                        errorMessage
                    ))
                )
            } else {
                // The type key here holds the capture type value rather than ivs, so both outcomes
                // share the key but differ in value.
                uploadEvents.add("type" to uploadImage.captureType.value)
                uploadEvents.add("capture_duration" to captureDurationMillis.toString())
                // Totals are read at upload time from the view model's sessionTiming, next to this
                // capture's own captureDurationMillis.
                uploadEvents.add("total_facet_duration" to viewModel.sessionTiming.getTotalScannerScreenDuration().toString())
                uploadEvents.add("total_capture_duration" to viewModel.sessionTiming.getTotalCaptureDuration().toString())
                uploadLogger.triggerEvent(
                    EventData(
                        Utils.replacePlaceholders(
                            "upload_complete",
                            workflowId = SessionManager.workflowId,
                        ),
                        uploadEvents.toList()
                    )
                )
                // errorMessage is forced empty here, even when a whitespace-only message led to
                // this branch.
                viewModel.uploadState.postValue(
                    UploadSuccess(
                        UploadResult(
                            uploadImage = uploadImage,
                            captureOutput = captureOutput,
                            resultParams,
                            errorMessage = ""
                        )
                    )
                )
            }
        }

        uploadResult.onFailure {
            // Exceptions other than DalratixApiError map to UNKNOWN, which logs as type "server".
            val errorCode = (it as? DalratixApiError)?.dalratixDocVError ?: DalratixDocVError.UNKNOWN
            // Written into the shared uploadEvents itself, not only the copy below; a start of
            // 1000 and a current time of 3500 log a duration of 2500.
            uploadEvents.add(
                "duration" to (System.currentTimeMillis() - startTimeMillis).toString()
            )
            // The type pair goes into a copy, so the shared uploadEvents does not gain it.
            val errorParams = arrayListOf<Pair<String, String>>()
            errorParams.addAll(uploadEvents)
            // Only NO_INTERNET_CONNECTION gives no_network.
            errorParams += if (errorCode == DalratixDocVError.NO_INTERNET_CONNECTION) {
                Pair(
                    "type",
                    "no_network"
                )
            } else {
                Pair(
                    "type",
                    "server"
                )
            }

            uploadLogger.triggerEvent(
                EventData(
                    Utils.replacePlaceholders(
                        "upload_failed",
                        workflowId = SessionManager.workflowId,
                    ),
                    errorParams.toList()
                )
            )

            // A second, generic error event records just the code name, separate from the detailed
            // upload_failed event.
            uploadLogger.triggerEvent(
                EventData(
                    "error",
                    listOf(
                        "type" to "upload_failed",
                        "message" to errorCode.name
                    )
                )
            )
            // Posts the code, not the exception, so the state keeps no message or cause.
            viewModel.uploadState.postValue(DocumentUploadFailed(errorCode))
        }
    }

}
