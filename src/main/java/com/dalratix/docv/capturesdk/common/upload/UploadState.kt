package com.dalratix.docv.capturesdk.common.upload

import com.dalratix.docv.capturesdk.api.DalratixDocVError
import com.dalratix.docv.capturesdk.common.network.model.stepup.UploadImage
import com.dalratix.docv.capturesdk.core.processor.model.Output

/** A listener of the upload's analytics events. */
typealias UploadEventListener = EventTrigger

/** Where a scanner's upload stands. */
sealed interface UploadState

object UploadInProgress : UploadState

data class UploadSuccess(val data: UploadResult) : UploadState

/** The server answered but refused the image; the screen offers a retry. */
data class UploadFailure(val response: UploadResult) : UploadState

/** The upload itself failed; the flow ends with [error]. */
data class DocumentUploadFailed(val error: DalratixDocVError) : UploadState

object UploadUnknownFailure : UploadState

class UploadResult(
    val uploadImage: UploadImage,
    val captureOutput: Output,
    val resultParams: List<Pair<String, String>>,
    val errorMessage: String
) {
    val id: String get() = uploadImage.id
    val message: String get() = errorMessage
}
