/*
 * Reports smart action progress to the backend and updates the shared pre-session smart action
 * objects that SmartActionsFactory.instances holds, one per class. The four type strings
 * "verification", "photo", "video" and "text" each pick one of those classes. sendInSessionStatus
 * is the usual entry point: when the repository has an ongoing agent-requested smart action, it
 * PUTs the status to that action; otherwise it falls back to sendPreSessionStatus with id 0, which
 * reads the action's timestamps and POSTs them. Each request is queued on apiManager.client and
 * returns at once, and every callback only logs the outcome.
 */
package co.lorbemex.android.smartaction.helper

import co.lorbemex.android.api.ApiManager
import co.lorbemex.android.api.constant.HttpMethod
import co.lorbemex.android.api.lib.ApiCallback
import co.lorbemex.android.api.lib.ApiResponse
import co.lorbemex.android.api.lib.HttpRequest
import co.lorbemex.android.api.request.InSessionStatusRequest
import co.lorbemex.android.api.request.PreSessionStatusRequest
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.libs.logger.Logger
import co.lorbemex.android.smartaction.factory.SmartActionsFactory
import co.lorbemex.android.smartaction.manager.SmartActionManager
import co.lorbemex.android.smartaction.presession.PhotoPreSessionSmartAction
import co.lorbemex.android.smartaction.presession.TextPreSessionSmartAction
import co.lorbemex.android.smartaction.presession.VerificationPreSessionSmartAction
import co.lorbemex.android.smartaction.presession.VideoPreSessionSmartAction
import java.net.HttpURLConnection
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Helpers for cancelling pre session smart actions and sending smart action
 * status API requests.
 */
object SmartActionHelper {
    /**
     * @return current UTC time with format: "yyyy-MM-dd'T'HH:mm:ss'Z'"
     */
    @JvmStatic
    fun getUtcTimestamp(): String {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe, so
        // one shared instance could garble output when callers run on different threads;
        // Locale.ENGLISH keeps digits ASCII whatever the device locale is.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH)
        // The pattern writes 'Z' as a literal, so the zone must be set to UTC here; without it the
        // device's local time would be printed yet still marked Z.
        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return simpleDateFormat.format(Date())
    }

    /**
     * Queues a PUT to {commType}/{commId}/smart_actions/{smartActionId}/notified and returns at
     * once; the caller gets no result and nothing is retried, so a failure only shows in the log.
     */
    @JvmStatic
    fun notifySmartActionReceived(apiManager: ApiManager, communicationType: String,
                                  communicationId: Int, smartActionId: Int) {
        apiManager.client.enqueue(HttpRequest.Builder(
                apiManager.baseUrl,
                "{commType}/{commId}/smart_actions/{smartActionId}/notified",
                HttpMethod.Put)
                .pathParam("commType", communicationType)
                .pathParam("commId", communicationId)
                .pathParam("smartActionId", smartActionId)
                .build(),
                MutableMap::class.java,
                object : ApiCallback<MutableMap<*, *>> {
                    override fun onFailure(request: HttpRequest, throwable: Throwable) {
                        Logger.warningWithThrowable(
                                throwable, "Notifying smart action received request failed")
                    }
                    override fun onResponse(request: HttpRequest, response: ApiResponse<MutableMap<*, *>>) {
                        val responseCode = response.code
                        when (responseCode) {
                            // Both 200 and 204 count as success here; any other code, including
                            // other 2xx codes, is logged as a warning. The parsed map body is
                            // never read.
                            HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_NO_CONTENT -> {
                                Logger.info("Notified smart action received request")
                            }
                            else -> {
                                Logger.warning("Failed to notify smart action received request with code : %d",
                                        responseCode)
                            }
                        }
                    }
                })
    }

    /**
     * Marks the matching pre-session action "canceled" on the factory's shared instance and
     * persists it through SmartActionManager.saveAction, so other readers of that instance see the
     * change. A type outside the four strings does nothing. Each branch casts the map entry
     * directly, so the factory must already hold an instance for that class.
     */
    @JvmStatic
    fun cancelPreSessionSmartAction(type: String) {
        val status = "canceled"
        when (type) {
            "verification" -> {
                val smartAction = SmartActionsFactory.instances[VerificationPreSessionSmartAction::class.java] as VerificationPreSessionSmartAction
                smartAction.status = status
                SmartActionManager.saveAction(smartAction)
            }
            "photo" -> {
                val smartAction = SmartActionsFactory.instances[PhotoPreSessionSmartAction::class.java] as PhotoPreSessionSmartAction
                smartAction.status = status
                SmartActionManager.saveAction(smartAction)
            }
            "video" -> {
                val smartAction = SmartActionsFactory.instances[VideoPreSessionSmartAction::class.java] as VideoPreSessionSmartAction
                smartAction.status = status
                SmartActionManager.saveAction(smartAction)
            }
            "text" -> {
                val smartAction = SmartActionsFactory.instances[TextPreSessionSmartAction::class.java] as TextPreSessionSmartAction
                smartAction.status = status
                SmartActionManager.saveAction(smartAction)
            }
        }
    }

    /**
     * Returns without sending when there is no ongoing communication, when type is null or
     * unknown, or when the action has never been notified. The communication is checked before the
     * type, so both must hold for a request to go out.
     */
    @JvmStatic
    fun sendPreSessionStatus(apiManager: ApiManager, localRepository: LocalRepository,
                             type: String?, status: String, smartActionId: Int) {
        val communication = localRepository.ongoingCommunication ?: return
        val communicationType: String = communication.type
        val communicationId: Int = communication.id
        if (type == null) {
            return
        }

        // startingAt is the notifiedAt of the shared instance for this type; any other type string
        // gives null, which ends the call at the guard below. For example, type "audio" sends
        // nothing.
        val startingAt = when (type) {
            "verification" -> {
                val smartAction = SmartActionsFactory.instances[VerificationPreSessionSmartAction::class.java] as VerificationPreSessionSmartAction
                smartAction.notifiedAt
            }
            "photo" -> {
                val smartAction = SmartActionsFactory.instances[PhotoPreSessionSmartAction::class.java] as PhotoPreSessionSmartAction
                smartAction.notifiedAt
            }
            "video" -> {
                val smartAction = SmartActionsFactory.instances[VideoPreSessionSmartAction::class.java] as VideoPreSessionSmartAction
                smartAction.notifiedAt
            }
            "text" -> {
                val smartAction = SmartActionsFactory.instances[TextPreSessionSmartAction::class.java] as TextPreSessionSmartAction
                smartAction.notifiedAt
            }
            else -> null
        }
        // An action that was never notified has no start time, so no status is reported for it.
        if (startingAt == null) {
            return
        }

        // endedAt is read from the same instance. Unlike startingAt it may be null and is still
        // sent, for example while the action has not ended yet.
        val endedAt = when (type) {
            "verification" -> {
                val smartAction = SmartActionsFactory.instances[VerificationPreSessionSmartAction::class.java] as VerificationPreSessionSmartAction
                smartAction.endedAt
            }
            "photo" -> {
                val smartAction = SmartActionsFactory.instances[PhotoPreSessionSmartAction::class.java] as PhotoPreSessionSmartAction
                smartAction.endedAt
            }
            "video" -> {
                val smartAction = SmartActionsFactory.instances[VideoPreSessionSmartAction::class.java] as VideoPreSessionSmartAction
                smartAction.endedAt
            }
            "text" -> {
                val smartAction = SmartActionsFactory.instances[TextPreSessionSmartAction::class.java] as TextPreSessionSmartAction
                smartAction.endedAt
            }
            else -> null
        }
        // Read at send time from SmartActionManager, so the flag reflects whether a pre-session
        // action is active when this call runs, not when the action started.
        val isInactive = !SmartActionManager.isPsaActive

        // The data travels through PreSessionStatusRequest.setData before serialization; the Data
        // argument order is type, start, end, inactive flag, id, status.
        val request = PreSessionStatusRequest()
        PreSessionStatusRequest.setData(request, PreSessionStatusRequest.Data(
                type, startingAt, endedAt, isInactive, smartActionId, status))
        // The body is serialized inside apply while the request is being built, so the payload
        // captures the values above and later changes to the shared instances do not alter it.
        apiManager.client.enqueue(
                HttpRequest.Builder(apiManager.baseUrl, "{commType}/{commId}/pre_session_smart_action",
                        HttpMethod.Post)
                        .pathParam("commType", communicationType)
                        .pathParam("commId", communicationId)
                        .apply { body = apiManager.serializer.serialize(request) }
                        .header("Content-Type", "application/json; charset=UTF-8")
                        .build(),
                MutableMap::class.java,
                object : ApiCallback<MutableMap<*, *>> {
                    override fun onFailure(request: HttpRequest, throwable: Throwable) {
                        Logger.warningWithThrowable(
                                throwable, "Sending pre session smart action status request failed")
                    }
                    override fun onResponse(request: HttpRequest, response: ApiResponse<MutableMap<*, *>>) {
                        val responseCode = response.code
                        when (responseCode) {
                            // Only 200 counts as success for this endpoint; a 204 would be logged
                            // as a failure, unlike in notifySmartActionReceived.
                            HttpURLConnection.HTTP_OK -> {
                                Logger.info("Sent pre session smart action status request")
                            }
                            else -> {
                                Logger.warning("Failed to send pre session smart action status request with code : %d",
                                        responseCode)
                            }
                        }
                    }
                })
    }

    /**
     * Sends the status to the ongoing agent-requested smart action if there is one; otherwise it
     * delegates to the pre-session path, where type picks which action's timestamps are sent.
     */
    @JvmStatic
    fun sendInSessionStatus(apiManager: ApiManager, localRepository: LocalRepository,
                            type: String?, status: String) {
        if (localRepository.isOngoingSmartActionAgentRequest()) {
            // Returns without sending and without the pre-session fallback when no communication
            // is ongoing, even though an agent request is flagged.
            val communication = localRepository.ongoingCommunication ?: return
            val communicationType: String = communication.type
            val communicationId: Int = communication.id
            // The id comes from the repository rather than from a parameter, so it always targets
            // the action the repository currently tracks.
            val smartActionId: Int = localRepository.getOngoingSmartActionId()

            val request = InSessionStatusRequest(status)
            // Built once and captured by both callbacks, so every log line names the
            // communication, action id and status of this particular request.
            val description = "communication: $communicationType/$communicationId, "+
                    "smartActionId: $smartActionId, status: $status"
            apiManager.client.enqueue(
                    HttpRequest.Builder(
                            apiManager.baseUrl,
                            "{commType}/{commId}/smart_actions/{smartActionId}",
                            HttpMethod.Put)
                            .pathParam("commType", communicationType)
                            .pathParam("commId", communicationId)
                            .pathParam("smartActionId", smartActionId)
                            .apply { body = apiManager.serializer.serialize(request) }
                            .header("Content-Type", "application/json; charset=UTF-8")
                            .build(),
                    MutableMap::class.java,
                    object : ApiCallback<MutableMap<*, *>> {
                        override fun onFailure(request: HttpRequest, throwable: Throwable) {
                            Logger.warningWithThrowable(
                                    throwable, "Sending in session smart action status request failed, $description")
                        }

                        override fun onResponse(request: HttpRequest, response: ApiResponse<MutableMap<*, *>>) {
                            val responseCode = response.code
                            when (responseCode) {
                                HttpURLConnection.HTTP_OK -> {
                                    Logger.info("Sent in session smart action status request, $description")
                                }
                                else -> {
                                    // Uses a string template instead of format arguments, so the
                                    // code and description appear inline.
                                    Logger.warning("Failed to send in session smart action status request with code : $responseCode, $description")
                                }
                            }
                        }
                    })
        } else {
            // The pre-session path gets smartActionId 0 because there is no agent-requested action
            // id here; a null or unknown type results in no request.
            sendPreSessionStatus(apiManager, localRepository, type, status, 0)
        }
    }
}
