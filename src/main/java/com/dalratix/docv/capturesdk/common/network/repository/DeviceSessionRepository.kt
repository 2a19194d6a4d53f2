package com.dalratix.docv.capturesdk.common.network.repository

import com.dalratix.docv.capturesdk.api.DalratixDocVError
import com.dalratix.docv.capturesdk.common.network.model.DalratixApiError
import com.dalratix.docv.capturesdk.common.network.model.stepup.modules.ModuleData
import com.dalratix.docv.capturesdk.common.network.model.stepup.modules.ModuleDataResponse
import com.dalratix.docv.capturesdk.common.network.model.stepup.modules.ModuleResponse
import com.dalratix.docv.capturesdk.common.network.model.stepup.modules.ModuleSubmissionRequest
import com.dalratix.docv.capturesdk.common.network.model.stepup.modules.ResponseWrapper
import com.dalratix.docv.capturesdk.common.network.transport.StepUpApiService
import com.dalratix.docv.capturesdk.common.utils.HeaderUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.MultipartBody
import retrofit2.Response

/**
 * The capture server's session and step calls. Each answer names the next module, which the
 * following submission refers to.
 */
class DeviceSessionRepository internal constructor(
    internal val service: StepUpApiService,
    private val gson: Gson
) {
    private var currentModule: ModuleResponse? = null

    suspend fun fetchModuleData(headers: Map<String, String>): Result<ModuleDataResponse> =
        handle(service.startSession(headers))

    suspend fun loadModule(transactionToken: String) =
        handle(service.loadModule(HeaderUtils.getStepHeader(transactionToken)))

    suspend fun updateIdType(transactionToken: String, idType: String) =
        submit(transactionToken, ModuleData.IDSelection(idType))

    suspend fun toggleStepUp(transactionToken: String, enabled: Boolean) =
        submit(transactionToken, ModuleData.Consent(if (enabled) "accepted" else "declined"))

    suspend fun submitFrontId(transactionToken: String, document: MultipartBody.Part, metrics: MultipartBody.Part?) =
        submitDocument(transactionToken, document, metrics)

    suspend fun submitBackId(transactionToken: String, document: MultipartBody.Part, metrics: MultipartBody.Part?) =
        submitDocument(transactionToken, document, metrics)

    suspend fun submitPassport(transactionToken: String, document: MultipartBody.Part, metrics: MultipartBody.Part?) =
        submitDocument(transactionToken, document, metrics)

    suspend fun submitSelfie(transactionToken: String, document: MultipartBody.Part, metrics: MultipartBody.Part?) =
        submitDocument(transactionToken, document, metrics)

    suspend fun submitUnstructured(transactionToken: String, document: MultipartBody.Part) =
        submitDocument(transactionToken, document, null)

    suspend fun reset(transactionToken: String) =
        handle(service.reset(HeaderUtils.getStepHeader(transactionToken)))

    private suspend fun submit(transactionToken: String, data: ModuleData?): Result<ModuleDataResponse> {
        val module = currentModule
        val request = ModuleSubmissionRequest(
            moduleType = module?.moduleType.orEmpty(),
            moduleVersion = MODULE_VERSION,
            moduleId = module?.moduleId.orEmpty(),
            moduleData = data
        )
        return handle(service.submitModule(HeaderUtils.getStepHeader(transactionToken), request))
    }

    private suspend fun submitDocument(
        transactionToken: String,
        document: MultipartBody.Part,
        metrics: MultipartBody.Part?
    ): Result<ModuleDataResponse> {
        val moduleId = MultipartBody.Part.createFormData("moduleId", currentModule?.moduleId.orEmpty())
        return handle(service.submitDocument(HeaderUtils.getStepHeader(transactionToken), moduleId, document, metrics))
    }

    /**
     * A refused call carries the server's error code in its body.
     */
    private fun handle(response: Response<ResponseWrapper>): Result<ModuleDataResponse> {
        val body = response.body()
        if (response.isSuccessful && body != null) {
            // An error module is no step of the flow: a retry answers the module that was refused.
            body.data.nextModule?.takeIf { it.moduleType != "error" }?.let { currentModule = it }
            return Result.success(body.data)
        }
        val code = runCatching {
            gson.fromJson(response.errorBody()?.string(), JsonObject::class.java).get("errorCode").asInt
        }.getOrDefault(0)
        return Result.failure(DalratixApiError(errorOf(code)))
    }

    private fun errorOf(code: Int) = when (code) {
        7101 -> DalratixDocVError.INVALID_PUBLIC_KEY
        7103 -> DalratixDocVError.NO_INTERNET_CONNECTION
        119, 7011 -> DalratixDocVError.INVALID_DOCV_TRANSACTION_TOKEN
        7014 -> DalratixDocVError.SESSION_EXPIRED
        7021 -> DalratixDocVError.SESSION_INITIATION_FAILURE
        7022 -> DalratixDocVError.DOCUMENT_UPLOAD_FAILURE
        7110 -> DalratixDocVError.CONSENT_DECLINED
        else -> DalratixDocVError.UNKNOWN
    }

    private companion object {
        const val MODULE_VERSION = "1"
    }
}
