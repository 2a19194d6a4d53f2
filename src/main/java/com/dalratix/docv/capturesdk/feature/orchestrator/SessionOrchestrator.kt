/*
 * Drives a capture session. startSession fetches the start-session model, caches it, sets the
 * session token, registers analytics properties and emits the first module into a one-slot
 * replaying shared flow. fetchModule waits on that flow, sends a step with the current transaction
 * token, turns error modules into DalratixApiError failures and emits each successful module. Both
 * run their work on the injected dispatcher.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator

import com.dalratix.docv.capturesdk.api.DalratixDocVError
import com.dalratix.docv.capturesdk.common.analytics.Analytics
import com.dalratix.docv.capturesdk.common.logger.LogLevel
import com.dalratix.docv.capturesdk.common.logger.Logger
import com.dalratix.docv.capturesdk.common.network.model.DalratixApiError
import com.dalratix.docv.capturesdk.common.network.repository.DataRepository
import com.dalratix.docv.capturesdk.common.network.repository.ModuleRepositoryImpl
import com.dalratix.docv.capturesdk.common.session.SessionManager
import com.dalratix.docv.capturesdk.core.storage.LocalStorage
import com.dalratix.docv.capturesdk.core.storage.StorageComponent
import com.dalratix.docv.capturesdk.models.ErrorModule
import com.dalratix.docv.capturesdk.models.ModuleModel
import com.dalratix.docv.capturesdk.models.StartSessionModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import java.util.LinkedHashMap

/**
 * Coordinates the session lifecycle: starts the session and fetches the next module for each step.
 */
class SessionOrchestrator(
    private val modulesRepository: DataRepository,
    private val dispatcher: CoroutineDispatcher,
    private val cache: LocalStorage,
    private val eventManager: Analytics
) : OrchestratorCoordinator {

    // Replays the most recent module to new collectors
    private val _uiState = MutableSharedFlow<ModuleModel>(replay = 1, extraBufferCapacity = 1)

    /** Leaving the flow: the current module is forgotten. */
    fun signalReset() {
        // Drops the replayed module, so a later fetchModule suspends in first() until startSession
        // or another fetch emits again.
        _uiState.resetReplayCache()
    }

    /**
     * Requires modulesRepository to be a ModuleRepositoryImpl and cache to be a StorageComponent;
     * otherwise a cast throws, and that exception escapes instead of becoming a failed Result.
     */
    override suspend fun startSession(): Result<StartSessionModel> {
        return withContext(dispatcher) {
            val sessionResult =
                (modulesRepository as ModuleRepositoryImpl).fetchStartSession()
            if (!sessionResult.isSuccess) {
                // Passes the repository's failure cause through, and leaves storage, token and
                // analytics untouched.
                Result.failure<StartSessionModel>(sessionResult.exceptionOrNull() ?: RuntimeException())
            } else {
                val startSessionModel = sessionResult.getOrThrow()
                (cache as StorageComponent)
                    .startSessionModelData = startSessionModel

                SessionManager.sessionToken = startSessionModel.sessionToken
                val session = SessionManager.currentSession()
                val tt = session.transactionToken
                val eventId = startSessionModel.globalConfig.eventId
                val accountId = startSessionModel.globalConfig.accountId
                val environment = startSessionModel.globalConfig.environment?.name
                val language = startSessionModel.globalConfig.language

                // Update the analytics session properties
                Logger.log("SDLT_EM", "updateSessionData called", LogLevel.D, null)
                // The map keeps insertion order, and each property is added only when its value is
                // non-null, so a missing eventId just leaves out the event_id key.
                val sessionData = LinkedHashMap<String, String>()
                SessionManager.sessionToken?.let { sessionData["distinct_id"] = it }
                tt?.let { sessionData["reference_id"] = it }
                eventId?.let { sessionData["event_id"] = it }
                // is_internal is always registered, as the string "false".
                sessionData["is_internal"] = false.toString()
                accountId?.let { sessionData["account_id"] = it.toString() }
                environment?.let { sessionData["environment"] = it }
                language?.let { sessionData["language"] = it }
                eventManager.tracker.registerProperties(sessionData)

                // Publishes the first module into the replay cache, and fetchModule's first()
                // waits for this emission.
                _uiState.emit(startSessionModel.nextModule)
                Result.success(startSessionModel)
            }
        }
    }

    /**
     * Suspends until a module is in the flow, so it must follow startSession, and must follow it
     * again after signalReset.
     */
    override suspend fun fetchModule(step: OrchestratorState): Result<ModuleModel> {
        return withContext(dispatcher) {
            // Any exception thrown here or by processStep is captured into the Result instead of
            // propagating.
            val processResult = runCatching { _uiState.first().moduleId }
                .mapCatching { _ ->
                    modulesRepository.processStep(SessionManager.currentSession().transactionToken, step)
                }
            // Failures pass through unchanged; a successful call whose model is an ErrorModule
            // becomes a DalratixApiError.
            val result = processResult.fold(
                onSuccess = { stepResult ->
                    val model = stepResult.getOrNull()
                    if (model is ErrorModule) {
                        // errorCode is text parsed to an Int before matching; for example "7014"
                        // maps to SESSION_EXPIRED and any unlisted code maps to UNKNOWN.
                        val errorCode = model.errorCode.toInt()
                        val errorType = when (errorCode) {
                            7101 -> {
                                DalratixDocVError.INVALID_PUBLIC_KEY
                            }
                            7103 -> {
                                DalratixDocVError.NO_INTERNET_CONNECTION
                            }
                            // Both 119 and 7011 map to INVALID_DOCV_TRANSACTION_TOKEN.
                            119 -> {
                                DalratixDocVError.INVALID_DOCV_TRANSACTION_TOKEN
                            }
                            7011 -> {
                                DalratixDocVError.INVALID_DOCV_TRANSACTION_TOKEN
                            }
                            7014 -> {
                                DalratixDocVError.SESSION_EXPIRED
                            }
                            7021 -> {
                                DalratixDocVError.SESSION_INITIATION_FAILURE
                            }
                            7022 -> {
                                DalratixDocVError.DOCUMENT_UPLOAD_FAILURE
                            }
                            7110 -> {
                                DalratixDocVError.CONSENT_DECLINED
                            }
                            else -> {
                                DalratixDocVError.UNKNOWN
                            }
                        }
                        // The error module is never emitted, so the flow keeps the previous module
                        // and a retry reuses it.
                        Result.failure<ModuleModel>(DalratixApiError(errorType))
                    } else {
                        // Non-error models pass through, including a failed stepResult from
                        // processStep, which keeps its own cause.
                        stepResult
                    }
                },
                onFailure = { error ->
                    Result.failure<ModuleModel>(error)
                }
            )
            if (result.isSuccess) {
                result.getOrNull()?.let {
                    // A null sessionToken on the new module keeps the previous token rather than
                    // clearing it.
                    if (it.sessionToken!= null) {
                        SessionManager.sessionToken = it.sessionToken
                    }
                    // Replaces the replayed module, so the next fetchModule call proceeds from
                    // this one.
                    _uiState.emit(it)
                }
            }
            return@withContext result
        }
    }
}
