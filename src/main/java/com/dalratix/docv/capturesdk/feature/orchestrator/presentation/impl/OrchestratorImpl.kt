package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.impl

import com.dalratix.docv.capturesdk.api.DalratixDocVError
import com.dalratix.docv.capturesdk.common.network.model.DalratixApiError
import com.dalratix.docv.capturesdk.common.network.model.stepup.UploadImage
import com.dalratix.docv.capturesdk.core.pipeline.model.ScanType
import com.dalratix.docv.capturesdk.feature.orchestrator.BackIdStep
import com.dalratix.docv.capturesdk.feature.orchestrator.FrontIdStep
import com.dalratix.docv.capturesdk.feature.orchestrator.OrchestratorCoordinator
import com.dalratix.docv.capturesdk.feature.orchestrator.OrchestratorDelegate
import com.dalratix.docv.capturesdk.feature.orchestrator.PassportStep
import com.dalratix.docv.capturesdk.feature.orchestrator.SelfieStep
import com.dalratix.docv.capturesdk.feature.orchestrator.UnitSignal
import com.dalratix.docv.capturesdk.models.ScannerModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Sends a scanner's capture as its module's step. An image the server refuses comes back as the model's submission
 * error (the screen offers a retry); an accepted one is kept until [proceed] moves the flow on with it.
 */
internal open class OrchestratorImpl(
    private val scope: CoroutineScope,
    private val processor: UnitSignal,
    private val presenter: OrchestratorCoordinator,
    private val dispatcher: CoroutineDispatcher,
    private val state: OrchestratorDelegate
) {
    private var accepted: Result<Any>? = null

    suspend fun submitImage(uploadImage: UploadImage): Result<Any> {
        val name = uploadImage.scanType.part
        val part = MultipartBody.Part.createFormData(name, "$name.jpg", uploadImage.image.toRequestBody("image/jpeg".toMediaType()))
        val step = when (uploadImage.scanType) {
            ScanType.LICENSE_FRONT -> FrontIdStep(part, null)
            ScanType.LICENSE_BACK -> BackIdStep(part, null)
            ScanType.PASSPORT -> PassportStep(part, null)
            ScanType.SELFIE -> SelfieStep(part, null)
        }
        val result = withContext(dispatcher) { presenter.fetchModule(step) }
        val error = result.exceptionOrNull() as? DalratixApiError
        if (error?.dalratixDocVError == DalratixDocVError.DOCUMENT_UPLOAD_FAILURE) return Result.success(ScannerModel(error.message))
        return result.map {
            accepted = result
            ScannerModel(null)
        }
    }

    fun proceed() {
        val result = accepted ?: return
        accepted = null
        scope.launch {
            state.publishResult(result.map { })
            processor.emit()
        }
    }
}
