/*
 * Receives device-risk SDK callbacks for the orchestrator. An error is only logged. When a session
 * is created, the token is stored in SessionManager, registered with the backend on an IO
 * coroutine, and the launch is tracked.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.viewmodel

import androidx.lifecycle.viewModelScope
import com.dalratix.docv.capturesdk.common.logger.LogLevel
import com.dalratix.docv.capturesdk.common.logger.Logger
import com.dalratix.docv.capturesdk.common.network.repository.BaseNetworkRepository
import com.dalratix.docv.capturesdk.common.network.repository.DeviceSessionRepository
import com.dalratix.docv.capturesdk.common.network.model.stepup.DeviceSessionRequest
import com.dalratix.docv.capturesdk.common.session.SessionManager
import com.dalratix.docv.capturesdk.common.utils.HeaderUtils
import com.dalratix.idplus.device.callback.SigmaDeviceCallback
import com.dalratix.idplus.device.error.SigmaDeviceError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class SigmaCallbackHandler(private val viewModel: OrchestratorViewModel) :
    SigmaDeviceCallback {
    override fun onError(errorType: SigmaDeviceError, errorMsg: String?) {
        Logger.log("SDLT_OVM", "Failed instantiate device risk: $errorMsg", LogLevel.E, null)
    }

    override fun onSessionCreated(sessionToken: String) {
        // Stored before the coroutine starts, so the token is in place even if the backend call
        // fails.
        SessionManager.deviceSessionToken = sessionToken

        // Failures in this block, including a failed cast below, go to DeviceRiskExceptionHandler
        // and are only logged.
        viewModel.viewModelScope.launch(Dispatchers.IO + DeviceRiskExceptionHandler()) {
            val deviceSessionRepository =
                (viewModel.networkRepository as BaseNetworkRepository).stepUpRepository as DeviceSessionRepository
            // The step header is built from the current session's transaction token.
            deviceSessionRepository.service.createSession(
                HeaderUtils.getStepHeader(SessionManager.currentSession().transactionToken),
                DeviceSessionRequest(sessionToken)
            )
        }
        // Runs right after launch without waiting for the request, so the launch event is tracked
        // even if registration fails.
        viewModel.trackEvent("sdk_launched")
    }
}
