/*
 * Uploads the previewed document to the session orchestrator, converting its URI first when the
 * preview fragment says so. The bytes are read whole into a multipart part named unstructured and
 * sent through fetchModule. The preview dialog is then dismissed on the main thread before the
 * result is published as Unit and a signal is emitted.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import android.net.Uri
import com.dalratix.docv.capturesdk.api.DalratixDocVError
import com.dalratix.docv.capturesdk.di.orchestrator.ActivityBoundComponent
import com.dalratix.docv.capturesdk.di.orchestrator.OrchestratorComponent
import com.dalratix.docv.capturesdk.di.orchestrator.OrchestratorComponentImpl
import com.dalratix.docv.capturesdk.feature.orchestrator.OrchestratorDelegate
import com.dalratix.docv.capturesdk.feature.orchestrator.SessionOrchestrator
import com.dalratix.docv.capturesdk.feature.orchestrator.UnitSignal
import com.dalratix.docv.capturesdk.feature.orchestrator.UnstructuredStep
import com.dalratix.docv.capturesdk.models.ModuleModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

internal class UnstructuredDocUploader(private val previewFragment: UnstructuredDocPreviewFragment, private val documentUri: Uri, private val diComponent: OrchestratorComponent) {

    suspend operator fun invoke() {
        val newFilePath: Uri? = if (previewFragment.needsConversion(documentUri)) {
            previewFragment.convertUri(documentUri)
        } else {
            documentUri
        }

        // A failed conversion shows an unknown error on the orchestrator activity and stops before
        // any upload.
        if (newFilePath == null) {
            (previewFragment.requireActivity() as? OrchestratorActivity)?.showError(DalratixDocVError.UNKNOWN, null)
            return
        }

        val orchestrator: SessionOrchestrator = (diComponent as OrchestratorComponentImpl).presenter
        // The whole file is read into memory before upload; a null stream makes the non-null
        // assertion throw.
        val requestBody: RequestBody = previewFragment.requireContext().contentResolver.openInputStream(newFilePath)?.use {
            it.readBytes()
        }?.toRequestBody("multipart/form-data".toMediaTypeOrNull())!!

        val multipartBuilder: MultipartBody.Part = MultipartBody.Part.createFormData("unstructured", "unstructured", requestBody)
        // The module payload is discarded; only success or failure is published afterwards.
        val result: Result<ModuleModel> = orchestrator.fetchModule(UnstructuredStep(multipartBuilder))

        // Dismissing the dialog touches views, so it switches to the main dispatcher.
        withContext(Dispatchers.Main) {
            DismissPreviewDialogAction(previewFragment).invoke()
        }

        ((diComponent as ActivityBoundComponent).state as OrchestratorDelegate).publishResult(result.map { Unit })
        ((diComponent as ActivityBoundComponent).processor as UnitSignal).emit()
    }
}
