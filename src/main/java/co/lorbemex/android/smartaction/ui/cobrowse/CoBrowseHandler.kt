/*
 * Starts and stops a cobrowse session for the current chat or call and reflects its progress in
 * the UI. startCoBrowse builds a tag map, including a random nonce and the device id, and hands it
 * with callbacks to Cobrowse.createSession. Library prompts go to CoBrowseUI. A created session is
 * reported to SmartActionManager's listener, then POSTed with its code, request tag and nonce to
 * the communication's cobrowse endpoint. A failure notifies the listener and stops the session,
 * and state changes arrive through one shared listener that updates the view of whichever
 * communication type SmartActionManager reports.
 */
package co.lorbemex.android.smartaction.ui.cobrowse

import android.app.Activity
import android.content.Context
import co.lorbemex.android.api.ApiManager
import co.lorbemex.android.api.constant.HttpMethod
import co.lorbemex.android.api.lib.HttpRequest
import co.lorbemex.android.api.request.CobrowseCreateRequest
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.data.constant.CommunicationType
import co.lorbemex.android.data.model.Communication
import co.lorbemex.android.internal.Injection
import co.lorbemex.android.libs.logger.Logger
import co.lorbemex.android.modulemanager.entrypoints.cobrowse.Cobrowse
import co.lorbemex.android.smartaction.manager.SmartActionManager
import java.util.UUID

internal class CoBrowseHandler(
    private val coBrowseUi: CoBrowseUI,
    private val localRepository: LocalRepository,
    private val apiManager: ApiManager
) {
    /**
     * A single listener object is kept per handler, so every session created here reports its
     * state through handleSessionState.
     */
    private val sessionStateListener = object : Cobrowse.SessionStateListener {
        override fun onSessionStateUpdated(state: Cobrowse.State) = handleSessionState(state)
    }

    fun startCoBrowse(activity: Activity, communication: Communication, requestTag: String) {
        val context: Context = activity.getApplicationContext()
        val deviceId: String = Injection.provideDeviceInfo(context).deviceId
        // The nonce is generated once per call and used in both the session tags and the backend
        // request body, so the two carry the same value.
        val nonce: String = UUID.randomUUID().toString()

        // For a communication with typeName "chat" and id 42, this entry becomes key "chatId" with
        // value "chat_42".
        val tags = mutableMapOf(
            "device_id" to deviceId,
            "device_name" to "Mobile - Android",
            "${communication.typeName}Id" to "${communication.typeName}_${communication.id}",
            "nonce" to nonce
        )

        // The lambdas are positional, in this order: activation request, remote control request,
        // session created with its code, error, and full device request.
        Cobrowse.createSession(
            activity.getApplication(),
            tags,
            sessionStateListener,
            {
                Logger.debug("CoBrowse session activation request for ${getCommunicationDescription(communication)}")
                onSessionActivationRequested()
            },
            {
                Logger.debug("CoBrowse session remote control request  for ${getCommunicationDescription(communication)}")
                onRemoteControlRequested()
            },
            fun(sessionCode: String) {
                // At this point we have a session code; the session is also created in the backend.
                Logger.debug("CoBrowse session created for ${getCommunicationDescription(communication)}")
                coBrowseSessionCreated(communication, sessionCode, requestTag, nonce, deviceId)
            },
            fun(error: Error) {
                Logger.warningWithThrowable(error, "Failed to start a coBrowse session for ${getCommunicationDescription(communication)}: ${error.message}")
                coBrowseSessionCreationFailed()
            },
            {
                Logger.debug("CoBrowse session full device request for ${getCommunicationDescription(communication)}")
                onRemoteControlStarted()
            }
        )
    }

    private fun onRemoteControlRequested() {
        coBrowseUi.showCoBrowseSessionRemoteControlRequest()
    }

    private fun coBrowseSessionCreationFailed() {
        SmartActionManager.smartActionListener?.onCobrowseEvent("cobrowseFailed")
        // The session is stopped even though creation failed; any stop error is only logged.
        Cobrowse.stopSession(
            fun(stopError: Error?) {
                Logger.debug("CoBrowse session stopped due to session creation failure (stop error: ${stopError?.message})")
            }
        )
    }

    fun stopCoBrowse() {
        Cobrowse.stopSession(
            fun(stopError: Error?) {
                Logger.debug("Cobrowse session stopped by the user (stop error: ${stopError?.message})")
            }
        )
        // The status bar colour is reset straight away, without waiting for the stop callback.
        coBrowseUi.updateStatusBarColor(false)
    }

    private fun onSessionActivationRequested() {
        coBrowseUi.showCoBrowseSessionActivationRequest()
    }

    private fun onRemoteControlStarted() {
        coBrowseUi.showCoBrowseSessionFullDeviceRequest()
    }

    private fun getCommunicationDescription(communication: Communication): String {
        return "${communication.typeName} ${communication.id}"
    }

    private fun coBrowseSessionCreated(
        communication: Communication,
        sessionCode: String,
        requestTag: String,
        nonce: String,
        deviceId: String
    ) {
        // The listener gets the session code before the backend request is sent, so it is informed
        // even if the POST later fails.
        SmartActionManager.smartActionListener?.onCobrowseSessionCreated(sessionCode, deviceId)

        val communicationType = communication.type
        val communicationId = communication.id
        val request = CobrowseCreateRequest(requestTag, sessionCode, nonce)
        val callback = CoBrowseSessionCreatedCallback(this, communication)
        // The path uses type, not typeName as the tags do.
        val builder = HttpRequest.Builder(apiManager.baseUrl, "{communicationType}/{communicationId}/cobrowse", HttpMethod.Post)
            .pathParam("communicationType", communicationType)
            .pathParam("communicationId", communicationId)
        builder.body = apiManager.serializer.serialize(request)
        builder.header("Content-Type", "application/json; charset=UTF-8")
        val httpRequest = builder.build()
        // The request is queued rather than run inline, and its result goes to
        // CoBrowseSessionCreatedCallback together with this handler and the communication.
        apiManager.client.enqueue(httpRequest, String::class.java, callback)
    }

    private fun handleSessionState(sessionState: Cobrowse.State) {
        // With no communication type set, the state change is dropped without being logged.
        val communicationType = SmartActionManager.getCommunicationType() ?: return
        // The lookup here only supplies the id for the log line, but it can still log the "can't
        // start" warning when nothing is active.
        val activeCommunication = getActiveCommunication(communicationType)
        val activeCommunicationId = activeCommunication?.id

        Logger.debug("CoBrowse session changed to $sessionState. Communication id: $activeCommunicationId")

        val smartActionView = SmartActionManager.getSmartActionView()
        // INACTIVE and ACTIVE both go through updateCobrowseView, with false and true
        // respectively. PENDING uses the companion disableView, and any other state is ignored.
        when (sessionState) {
            Cobrowse.State.INACTIVE -> coBrowseUi.updateCobrowseView(communicationType, smartActionView, false)
            Cobrowse.State.PENDING -> CoBrowseUI.disableView(communicationType, smartActionView)
            Cobrowse.State.ACTIVE -> coBrowseUi.updateCobrowseView(communicationType, smartActionView, true)
            else -> {
            }
        }
    }

    /**
     * Every type other than Chat, including null, reads the call from the local repository. A
     * missing communication is logged as a warning and returned as null.
     */
    fun getActiveCommunication(communicationType: CommunicationType?): Communication? {
        var activeCommunication: Communication? = null
        if (communicationType == CommunicationType.Chat) {
            activeCommunication = localRepository.chat

            if (activeCommunication == null) {
                Logger.warning("Can't start user initiated coBrowse: current chat is not set")
            }
        } else {
            activeCommunication = localRepository.call

            if (activeCommunication == null) {
                Logger.warning("Can't start user initiated coBrowse: current voip call is not set")
            }
        }
        return activeCommunication
    }
}
