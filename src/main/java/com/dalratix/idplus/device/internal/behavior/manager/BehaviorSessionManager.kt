/*
 * Buffers user behavior events in one list per event type and turns them into numbered upload
 * requests. The record methods append events, scheduleFlush arranges a delayed message on
 * dalratixThread's handler, and flush drains every non-empty list into one SessionData batch. A
 * batch is uploaded through apiService with sessionToken, or held in pendingSessions while either
 * of them is null. Too many held batches invoke the stop-capture dispatcher, and a failed upload
 * invokes either unauthorizedCallback or that dispatcher. The lists and counters are plain fields
 * without locking, and the 401 path posts its state changes to dalratixThread.
 */
package com.dalratix.idplus.device.internal.behavior.manager

import android.os.Message

import com.dalratix.idplus.device.internal.api.ApiClient
import com.dalratix.idplus.device.internal.api.DeviceApi
import com.dalratix.idplus.device.internal.behavior.dataHandler.BehaviorDataHandler
import com.dalratix.idplus.device.internal.behavior.model.Events
import com.dalratix.idplus.device.internal.behavior.model.FocusChangeEvent
import com.dalratix.idplus.device.internal.behavior.model.InputChangeEvent
import com.dalratix.idplus.device.internal.behavior.model.KeyPressEvent
import com.dalratix.idplus.device.internal.behavior.model.LifeCycleEvent
import com.dalratix.idplus.device.internal.behavior.model.LocationEvent
import com.dalratix.idplus.device.internal.behavior.model.PointerEvent
import com.dalratix.idplus.device.internal.behavior.model.SessionData
import com.dalratix.idplus.device.internal.behavior.model.SessionDataRequest
import com.dalratix.idplus.device.internal.behavior.model.ViewportSizeEvent
import com.dalratix.idplus.device.internal.common.utils.toAuthHeader
import com.dalratix.idplus.device.internal.logger.AppLogger
import com.dalratix.idplus.device.internal.network.NetworkError
import com.dalratix.idplus.device.internal.network.NetworkRequests
import com.dalratix.idplus.device.internal.thread.DalratixThread
import com.dalratix.idplus.device.internal.thread.ThreadCallback

import java.net.HttpURLConnection
import java.util.Objects
import java.util.UUID

internal class BehaviorSessionManager(
    private val dalratixThread: DalratixThread,
    private val apiClient: ApiClient<*>,
    private val stopCaptureCallback: FlushDispatcher,
) : ThreadCallback<SessionData> {
    private val dataHandler = BehaviorDataHandler()
    /**
     * Stays null until it is set from outside; while it is null, flush queues batches instead of
     * uploading them.
     */
    var apiService: DeviceApi? = null
    /**
     * Sets the delay for scheduleFlush; while it is null, scheduleFlush posts nothing.
     */
    var flushIntervalMs: Long? = null
    /**
     * Rises by one before each upload, so the first request carries 1 and a batch re-sent after a
     * 401 gets a new number.
     */
    var sequenceNumber: Int = 0
    /**
     * Cleared on a 401; flush treats a null token like a missing API and queues the batch.
     */
    var sessionToken: String? = null
    /**
     * When set, this runs after a 401 in place of stopCaptureCallback.
     */
    var unauthorizedCallback: (() -> Unit)? = null
    /**
     * Holds batches waiting for a token and an API, oldest first; each flush that queues a batch
     * checks the size against 7.
     */
    private val pendingSessions = ArrayList<SessionData>()

    /**
     * Each list holds the events recorded since the last flush that found it non-empty; flush
     * copies and clears it.
     */
    private val keyPressEvents = ArrayList<KeyPressEvent>()
    private val pointerEvents = ArrayList<PointerEvent>()
    private val focusChangeEvents = ArrayList<FocusChangeEvent>()
    private val inputChangeEvents = ArrayList<InputChangeEvent>()
    private val locationEvents = ArrayList<LocationEvent>()
    private val viewportSizeEvents = ArrayList<ViewportSizeEvent>()
    private val lifeCycleEvents = ArrayList<LifeCycleEvent>()

    // Replaces any pending flush message (what = 3) with one delayed by the flush interval
    fun scheduleFlush() {

        flushIntervalMs?.let {
            dalratixThread.handler?.removeMessages(3)
            val message = Message.obtain()
            message.what = 3
            message.obj = null
            dalratixThread.handler?.sendMessageDelayed(message, it)
        }
    }

    /**
     * Snapshots and clears each buffer, so an event recorded after its list is read goes into the
     * next batch; an empty buffer becomes null in Events rather than an empty list.
     */
    fun flush() {
        var hasData = false

        val keyPressEventsCopy = if (keyPressEvents.isNotEmpty()) {
            hasData = true
            keyPressEvents.toList().also { keyPressEvents.clear() }
        } else null

        val pointerEventsCopy = if (pointerEvents.isNotEmpty()) {
            hasData = true
            pointerEvents.toList().also { pointerEvents.clear() }
        } else null

        val focusChangeEventsCopy = if (focusChangeEvents.isNotEmpty()) {
            hasData = true
            focusChangeEvents.toList().also { focusChangeEvents.clear() }
        } else null

        val inputChangeEventsCopy = if (inputChangeEvents.isNotEmpty()) {
            hasData = true
            inputChangeEvents.toList().also { inputChangeEvents.clear() }
        } else null

        val locationEventsCopy = if (locationEvents.isNotEmpty()) {
            hasData = true
            locationEvents.toList().also { locationEvents.clear() }
        } else null

        val lifeCycleEventsCopy = if (lifeCycleEvents.isNotEmpty()) {
            hasData = true
            lifeCycleEvents.toList().also { lifeCycleEvents.clear() }
        } else null

        val viewportSizeEventsCopy = if (viewportSizeEvents.isNotEmpty()) {
            hasData = true
            viewportSizeEvents.toList().also { viewportSizeEvents.clear() }
        } else null

        // When every buffer was empty, no batch is built and nothing is uploaded or queued.
        if (hasData) {
            val sessionData = SessionData(
                events= Events(
                    focusChange = focusChangeEventsCopy,
                    inputChange = inputChangeEventsCopy,
                    keyPress = keyPressEventsCopy,
                    pointerMove = pointerEventsCopy,
                    location = locationEventsCopy,
                    viewportSize = viewportSizeEventsCopy,
                    lifecycle = lifeCycleEventsCopy,
                )
            )
            // Reading both values once into locals lets them be smart-cast to non-null for the
            // upload calls.
            val token = sessionToken
            val api = apiService
            // Without a token or an API, the batch waits in pendingSessions. Queued batches are
            // sent, oldest first, ahead of the next batch that finds both set.
            if (token != null && api != null) {
                // The queue is copied and cleared before uploading, so a batch that a 401 posts
                // back lands in an empty queue for a later flush.
                val queued = pendingSessions.toList()
                pendingSessions.clear()
                queued.forEach { uploadSession(api, token, it) }
                uploadSession(api, token, sessionData)
            } else {
                pendingSessions.add(sessionData)

                // Example: with no token, the eighth queued batch makes the size 8, which is above
                // 7, so stopCaptureCallback runs; each later queued batch runs it again while the
                // queue stays above 7.
                if (pendingSessions.size > 7) {
                    stopCaptureCallback.invoke()
                }
            }
        }
    }

    /**
     * Each record method only appends to its buffer; nothing is sent until flush runs.
     */
    fun recordFocusChange(event: FocusChangeEvent) {
        Objects.toString(event)
        focusChangeEvents.add(event)
    }

    fun recordInputChange(event: InputChangeEvent) {
        Objects.toString(event)
        inputChangeEvents.add(event)
    }

    fun recordKeyPress(event: KeyPressEvent) {
        Objects.toString(event)
        keyPressEvents.add(event)
    }

    fun recordLifeCycle(event: LifeCycleEvent) {
        Objects.toString(event)
        lifeCycleEvents.add(event)
    }

    fun recordLocation(event: LocationEvent) {
        Objects.toString(event)
        locationEvents.add(event)
    }

    fun recordPointer(event: PointerEvent) {
        Objects.toString(event)
        pointerEvents.add(event)
    }

    fun recordViewportSize(event: ViewportSizeEvent) {
        Objects.toString(event)
        viewportSizeEvents.add(event)
    }

    /**
     * Builds one request per batch with a fresh random requestId and hands it to NetworkRequests,
     * with UploadSuccessHandler as the success handler.
     */
    private fun uploadSession(
        apiService: DeviceApi,
        sessionToken: String,
        sessionData: SessionData
    ) {
        sequenceNumber++

        val uploadData = SessionDataRequest(
            sequenceNumber = sequenceNumber,
            requestId = UUID.randomUUID().toString(),
            sessionData = sessionData
        )


        // On a 401 the token is cleared and the batch is queued again on dalratixThread, so later
        // flushes queue instead of uploading. Control then passes to unauthorizedCallback, or
        // stops capture if it is unset. Any other error stops capture and drops the batch.
        fun onFailure(networkError: NetworkError) {
            AppLogger.d("BehaviorSessionManager", "Error uploading behavior data ${networkError.description()}")
            when (networkError.statusCode()) {
                HttpURLConnection.HTTP_UNAUTHORIZED -> {
                    dalratixThread.post {
                        this@BehaviorSessionManager.sessionToken = null
                        pendingSessions.add(sessionData)
                    }
                    (unauthorizedCallback ?: stopCaptureCallback).invoke()
                }
                else -> {
                    // For any status other than 401, the batch is not queued again.
                    stopCaptureCallback.invoke()
                }
            }
        }

        // The header is built from the token parameter rather than the field, so every upload from
        // one flush uses the same token even if a 401 clears the field.
        val authHeader = sessionToken.toAuthHeader()
        NetworkRequests.execute(
            request = { apiService.uploadSessionData(jws = authHeader, uploadData) },
            onSuccess = UploadSuccessHandler,
            onError = ::onFailure
        )
    }

}
