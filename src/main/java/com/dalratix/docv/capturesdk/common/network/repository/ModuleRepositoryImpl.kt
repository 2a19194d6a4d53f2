/*
 * Sends step-up network calls on the injected dispatcher and maps the raw responses into domain
 * models, reporting errors as Result failures. fetchStartSession builds headers from the current
 * session's transaction token, fetches module data and maps it with the start-session mapper.
 * processStep picks the DeviceSessionRepository call that matches the orchestrator state and maps
 * its result with the module mapper.
 */
package com.dalratix.docv.capturesdk.common.network.repository

import com.dalratix.docv.capturesdk.api.DalratixDocVError
import com.dalratix.docv.capturesdk.common.mapper.ModuleMapper
import com.dalratix.docv.capturesdk.common.mapper.StartSessionModelMapper
import com.dalratix.docv.capturesdk.common.network.model.DalratixApiError
import com.dalratix.docv.capturesdk.common.session.SessionManager
import com.dalratix.docv.capturesdk.common.utils.HeaderUtils
import com.dalratix.docv.capturesdk.feature.orchestrator.BackIdStep
import com.dalratix.docv.capturesdk.feature.orchestrator.FinishedState
import com.dalratix.docv.capturesdk.feature.orchestrator.FrontIdStep
import com.dalratix.docv.capturesdk.feature.orchestrator.IdSelection
import com.dalratix.docv.capturesdk.feature.orchestrator.LoadModuleState
import com.dalratix.docv.capturesdk.feature.orchestrator.OrchestratorState
import com.dalratix.docv.capturesdk.feature.orchestrator.PassportStep
import com.dalratix.docv.capturesdk.feature.orchestrator.ResetState
import com.dalratix.docv.capturesdk.feature.orchestrator.SelfieStep
import com.dalratix.docv.capturesdk.feature.orchestrator.ToggleState
import com.dalratix.docv.capturesdk.feature.orchestrator.UnstructuredStep
import com.dalratix.docv.capturesdk.models.FinishedModuleModel
import com.dalratix.docv.capturesdk.models.ModuleModel
import com.dalratix.docv.capturesdk.models.StartSessionModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.net.UnknownHostException

class ModuleRepositoryImpl constructor(
    private val stepUpRepository: DeviceSessionRepository,
    private val dispatcher: CoroutineDispatcher,
    private val moduleMapper: ModuleMapper,
    private val startSessionModelMapper: StartSessionModelMapper,

    ) : DataRepository {

    /**
     * An UnknownHostException from the fetch or the mapping becomes NO_INTERNET_CONNECTION, and
     * every other failure is returned unchanged.
     */
    override suspend fun fetchStartSession(): Result<StartSessionModel> {
        val result = withContext(dispatcher) {
            // runCatching with getOrElse merges two failure paths into one Result: an exception
            // thrown by the call or by currentSession, and a failed Result that the call returns.
            val moduleResult = runCatching {
                stepUpRepository.fetchModuleData(
                    headers = HeaderUtils.getStepHeader(SessionManager.currentSession().transactionToken)
                )
            }.getOrElse { Result.failure(it) }

            moduleResult.fold(
                onSuccess = { moduleData ->
                    runCatching { startSessionModelMapper.map(moduleData) }
                },
                onFailure = { Result.failure(it) }
            )
        }
        // This runs after withContext returns, on the caller's context. A failure holding
        // UnknownHostException is replaced here, while a failure holding any other exception is
        // returned as is.
        return if (result.exceptionOrNull() is UnknownHostException) {
            Result.failure(DalratixApiError(DalratixDocVError.NO_INTERNET_CONNECTION))
        } else {
            result
        }
    }

    override suspend fun processStep(transactionToken: String, state: OrchestratorState): Result<ModuleModel> {
        return withContext(dispatcher) {
            // FinishedState is matched by equality and returns the FinishedModuleModel object
            // directly, with no network call or mapping.
            if (state == FinishedState) {
                return@withContext Result.success(FinishedModuleModel)
            }

            // These calls are not wrapped in runCatching. An exception they throw leaves
            // processStep, and only a returned failure Result is forwarded.
            val result = when (state) {
                is IdSelection ->
                    stepUpRepository.updateIdType(transactionToken = transactionToken, idType = state.type.value())

                is LoadModuleState ->
                    stepUpRepository.loadModule(transactionToken)

                is ToggleState ->
                    stepUpRepository.toggleStepUp(transactionToken, state.enabled)

                is BackIdStep ->
                    stepUpRepository.submitBackId(transactionToken, state.documentBody, state.metricsData)

                is FrontIdStep ->
                    stepUpRepository.submitFrontId(transactionToken, state.documentBody, state.metricsData)

                is PassportStep ->
                    stepUpRepository.submitPassport(transactionToken, state.documentBody, state.metricsData)

                is SelfieStep ->
                    stepUpRepository.submitSelfie(transactionToken, state.documentBody, state.metricsData)

                is UnstructuredStep ->
                    stepUpRepository.submitUnstructured(transactionToken, state.documentBody)

                is ResetState ->
                    stepUpRepository.reset(transactionToken)

                else -> {
                    // A state with no branch above returns UnsupportedStateException as a failure,
                    // so each new OrchestratorState subtype needs its own branch.
                    return@withContext Result.failure(UnsupportedStateException(state))
                }
            }

            // Mapper exceptions become failures. A failed network Result keeps its original
            // exception, because this path has no UnknownHostException translation.
            result.fold(
                onSuccess = { moduleData ->
                    runCatching { moduleMapper.map(moduleData) }
                },
                onFailure = { Result.failure(it) }
            )
        }
    }
}
