/*
 * Keeps an in-app IVR call alive as a foreground service: on creation it reads the stored call
 * arguments, fetches the call from the API and passes each result to handleCall, which stores it,
 * enables smart actions and notifies the UI listener. Call state is refreshed from three sources:
 * push events collected while the lifecycle is at least CREATED, a timer that polls every 5
 * seconds, and telephony call-state callbacks. endCall finishes the session and asks the service
 * to stop, and onDestroy then tears down the timer, listeners, notifications, network receiver and
 * shared SmartActionManager state. ivrCallListener is a public field that this class only reads
 * and clears.
 */
package co.lorbemex.android.service

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Build
import android.telephony.PhoneStateListener
import android.telephony.TelephonyCallback
import android.telephony.TelephonyManager
import android.view.View

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import co.lorbemex.android.R
import co.lorbemex.android.UjetRequestListener
import co.lorbemex.android.api.constant.HttpMethod
import co.lorbemex.android.api.lib.ApiResponse
import co.lorbemex.android.api.lib.EmptyApiCallback
import co.lorbemex.android.api.lib.HttpRequest
import co.lorbemex.android.api.lib.TaskCallbackWrapper
import co.lorbemex.android.api.request.VerifiableRequest
import co.lorbemex.android.app.call.inappivr.incall.InAppIvrCallStateListener
import co.lorbemex.android.app.call.inappivr.incall.UjetInAppIvrActivity
import co.lorbemex.android.clean.data.survey.SurveyRepositoryImpl
import co.lorbemex.android.clean.domain.UseCaseHandler
import co.lorbemex.android.clean.domain.execute
import co.lorbemex.android.clean.domain.inappivrcall.usecase.GetInAppIvrCallArgs
import co.lorbemex.android.clean.domain.inappivrcall.usecase.InvalidateInAppIvrCallArgs
import co.lorbemex.android.common.TaskCallback
import co.lorbemex.android.common.util.ApplicationUtil
import co.lorbemex.android.common.util.SessionManagerUtil
import co.lorbemex.android.data.model.Call
import co.lorbemex.android.internal.Configuration
import co.lorbemex.android.internal.Injection
import co.lorbemex.android.internal.UjetInternal
import co.lorbemex.android.libs.logger.Logger
import co.lorbemex.android.service.call.push.BargedCall
import co.lorbemex.android.service.call.push.CallStatusChanged
import co.lorbemex.android.service.call.push.CallTransferred
import co.lorbemex.android.push.inappivrcall.IVRCallPushEvent
import co.lorbemex.android.push.inappivrcall.IVRCallPushEventProvider
import co.lorbemex.android.push.inappivrcall.IVRCallPushEventProviderImpl
import co.lorbemex.android.service.call.push.ParticipantLeft
import co.lorbemex.android.receiver.NetworkConnectionReceiver
import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.service.common.MediaUploader.MediaUploadListener
import co.lorbemex.android.service.inappivrcall.InAppIvrCallNotificationManager
import co.lorbemex.android.smartaction.SmartActionListener
import co.lorbemex.android.smartaction.data.VerificationType
import co.lorbemex.android.smartaction.helper.SmartActionResultsDelegate
import co.lorbemex.android.smartaction.manager.SmartActionManager
import co.lorbemex.android.smartaction.manager.VerificationManager
import co.lorbemex.android.smartaction.ui.cobrowse.CoBrowseUI

import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.launch

/**
 * The S-only TelephonyCallback calls below are kept behind Build.VERSION.SDK_INT checks.
 */
@SuppressLint("NewApi")
class UjetInAppIvrCallService : UjetCommunicationService(), SmartActionListener {

    /**
     * Used only below Android S, and detached with LISTEN_NONE in onDestroy.
     */
    private var phoneStateListener: PhoneStateListenerDelegate? = null
    /**
     * Used only on Android S and later; the same instance must be passed to
     * unregisterTelephonyCallback in onDestroy.
     */
    private var callStateListener : CallStateListener? = null
    /**
     * Every use is null-safe, so call events that arrive while no screen is attached, or after the
     * call has ended, are dropped.
     */
    var ivrCallListener: InAppIvrCallStateListener? = null
    private var notificationManager: InAppIvrCallNotificationManager? = null
    /**
     * Stays at defaultCallId (0) until the stored call arguments give a real id; the polling task
     * does nothing while it is 0.
     */
    private var callId = defaultCallId
    /**
     * Created at most once, in the success path of the call-arguments lookup, and cancelled in
     * onDestroy.
     */
    private var updateTimer: Timer? = null
    private var useCaseHandler: UseCaseHandler? = null
    /**
     * Built in onCreate and executed in onDestroy to clear the stored call arguments.
     */
    private var invalidateCallArgs: InvalidateInAppIvrCallArgs? = null
    private var networkReceiver: NetworkConnectionReceiver? = null

    private val ivrCallPushEventProvider: IVRCallPushEventProvider by lazy {
        IVRCallPushEventProviderImpl()
    }

    private val telephonyService by lazy {
        // The as? cast yields null instead of throwing, which is why every telephony call below
        // goes through ?.
        applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
    }

    private val mediaUploadListener = object : MediaUploadListener {
        override fun onUploadStarted(files: Array<MediaFile>) {
        }

        override fun onUploadFinished(uploaded: Array<MediaFile>, failed: Array<MediaFile>) {
        }
    }

    override fun onCreate() {
        super.onCreate()

        // repeatOnLifecycle(CREATED) keeps the collector running until the service lifecycle is
        // destroyed, so push events stop being handled after onDestroy.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                // Only the four listed event types trigger a refetch; any other event returns from
                // the lambda for that event only, and collection goes on.
                ivrCallPushEventProvider.events.collect { event: IVRCallPushEvent ->
                    when (event) {
                        is ParticipantLeft -> { }
                        is BargedCall -> { }
                        is CallTransferred -> { }
                        is CallStatusChanged -> { }
                        else -> return@collect
                    }

                    // The event's own call id is fetched, not the callId field; handleCall then
                    // replaces the stored call if the ids differ.
                    val callId = event.callId
                    apiManager.getCall(
                        callId,
                        TaskCallbackWrapper(
                            object : TaskCallback<Call> {
                                // A failed refetch here is only logged, whereas a failed fetch at
                                // startup ends the call.
                                override fun onTaskFailure() {
                                    Logger.warning("Failed to get the ongoing call: $callId")
                                }

                                override fun onTaskSuccess(call: Call) {
                                    handleCall(this@UjetInAppIvrCallService, call)
                                }
                            }
                        )
                    )
                }
            }
        }

        // Registers this service as the smart action listener; the shared SmartActionManager
        // fields set here are cleared in onDestroy.
        SmartActionManager.initialize(
            context = this,
            lifecycleScope,
            smartActionListener = this,
            mediaUploadListener
        )

        // Register the listener for call end events
        if (!Configuration.getInstance().skipCallStateMonitoring) {
            // API 31 and later use TelephonyCallback on the main executor; older versions use the
            // PhoneStateListener API.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                callStateListener = CallStateListener()
                telephonyService?.registerTelephonyCallback(
                    applicationContext.mainExecutor,
                    callStateListener ?: return
                )
            } else {
                phoneStateListener = PhoneStateListenerDelegate()
                telephonyService?.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
            }
        }

        // Start as a foreground service
        notificationManager = InAppIvrCallNotificationManager(this).apply {
            // Clears any leftover message notification (id 10003, the one showCallMessage posts)
            // before the ongoing call notification is shown.
            cancelNotification(10003)
        }
        notificationManager?.apply {
            // The flag keeps startForeground from running twice for this manager; onDestroy resets
            // it after stopForeground.
            if (!isForegroundStarted) {
                val notification: Notification = createNotificationBuilder("ujet_support_call_channel")
                    .setContentTitle(ApplicationUtil.getApplicationName(context))
                    .setContentText(context.getString(R.string.ujet_incall_connecting))
                    .setPriority(0)
                    .setVisibility(1)
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.ujet_ic_call_white_img)
                    .setContentIntent(createContentIntent(10004))
                    .setCategory("call")
                    .build()
                // Applies from API 34 on; earlier versions use the two-argument overload without a
                // service type.
                if (Build.VERSION.SDK_INT > 33) {
                    // 128: microphone foreground service type
                    service.startForeground(10004, notification, 128)
                } else {
                    service.startForeground(10004, notification)
                }
                Logger.info("Start InAppIvrCallService as a foreground")
                isForegroundStarted = true
            }
        }

        // Initialize call datas
        useCaseHandler = Injection.provideUseCaseHandler()
        invalidateCallArgs = InvalidateInAppIvrCallArgs(Injection.provideInAppIvrCallRepository(this))

        val getCallArgs = GetInAppIvrCallArgs(Injection.provideInAppIvrCallRepository(this))
        // The lookup completes asynchronously, so callId stays 0 until onSuccess runs.
        useCaseHandler?.execute(
            getCallArgs,
            GetInAppIvrCallArgs.RequestValues(),
            onSuccess = { response ->
                val callArgs = response.callArgs
                if (callArgs == null || callArgs.callId == defaultCallId) {
                    // Missing arguments or a zero id means there is no call to serve: the session
                    // is finished and stopSelf leads on to onDestroy.
                    Logger.warning("Call id not exists")
                    SessionManagerUtil.finishSession()
                    stopSelf()

                    return@execute
                }

                val callId = callArgs.callId
                if (callId == defaultCallId) {
                    Logger.warning("Call id should be not zero")
                    return@execute
                }

                this@UjetInAppIvrCallService.callId = callId
                Logger.debug("Set the call id to %d", callId)

                // Fetch the call and handle its state
                apiManager.getCall(callId, TaskCallbackWrapper(
                    object : TaskCallback<Call> {
                        // At startup a failed fetch ends the call outright.
                        override fun onTaskFailure() {
                            endCall()
                        }

                        override fun onTaskSuccess(call: Call) {
                            handleCall(this@UjetInAppIvrCallService, call)
                        }
                    }
                ))

                if (updateTimer == null) {
                    // The null check keeps a single timer if onSuccess runs again; the task starts
                    // at once (delay 0) and repeats every 5000 ms on the Timer's own thread.
                    updateTimer = Timer()
                    updateTimer?.schedule(InAppIvrCallUpdateTask(), 0, 5000) // every 5 sec
                }
            },
            onError = {
                Logger.warning("In-app IVR call doesn't exist")
                SessionManagerUtil.finishSession()
                stopSelf()
            }
        )


        // Listen to the network connection
        networkReceiver = NetworkConnectionReceiver(
            lostCallback = {
                Logger.warning("Network disconnected")
                ivrCallListener?.onNetworkDisconnected()
            },
            availableCallback = {
                Logger.debug("Network reconnected")
                ivrCallListener?.onNetworkReconnected()
            },
        )
        // Both callbacks only forward to ivrCallListener; the receiver is unregistered in
        // onDestroy.
        networkReceiver?.register(this)

        Logger.debug("Initialized in-app ivr call service")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // START_NOT_STICKY: if the system kills the service, it is not recreated until something
        // starts it again.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        Logger.debug("Destroyed in-app ivr call service")

        // Stop the update timer
        updateTimer?.cancel()
        // Cancelling first means no further polls are scheduled while the rest of the service is
        // torn down.
        updateTimer = null

        // Invalidate call data
        useCaseHandler?.execute(
            invalidateCallArgs ?: return,
            InvalidateInAppIvrCallArgs.RequestValues()
        )
        // Clearing the stored call makes handleCall treat the next fetched call as new.
        localRepository.call = null

        // Release call ui
        ivrCallListener?.onCallEnded()
        // If endCall already ran, the listener is null here and the onCallEnded notification is
        // skipped.
        ivrCallListener = null

        // Unregister the call state listener
        if (!Configuration.getInstance().skipCallStateMonitoring) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                telephonyService?.unregisterTelephonyCallback(callStateListener ?: return)
                callStateListener = null
            } else {
                telephonyService?.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
                phoneStateListener = null
            }

        }

        // Release the notification
        notificationManager?.apply {
            // The message notification is always cleared; the foreground notification only if this
            // manager started foreground.
            cancelNotification(10003)
            if (isForegroundStarted) {
                Logger.verbose("Hide sticky call notification")
                val systemService = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                systemService?.cancel(10004)
                service.stopForeground(true)
                isForegroundStarted = false
            }
        }
        notificationManager = null

        // Unregister the receiver
        networkReceiver?.unregister(this)
        networkReceiver = null

        // Release call session
        SessionManagerUtil.currentSession = null

        // Release smart actions and media uploader
        SmartActionResultsDelegate.communication = null
        // Shared singleton state is reset so that a later communication does not see this call's
        // listeners, pending actions or ready flag.
        SmartActionManager.resetPendingPsa()
        SmartActionResultsDelegate.mediaUploader.listener = null
        SmartActionManager.smartActionListener = null
        SmartActionManager.mediaResultsListener = null
        SmartActionManager.isReady = false
        SmartActionManager.communicationType = null

        super.onDestroy()
    }

    private inner class InAppIvrCallUpdateTask : TimerTask() {
        override fun run() {
            // Wait until the call id is set
            if (callId == defaultCallId) {
                return
            }

            apiManager.getCall(callId, object : EmptyApiCallback<Call>() {
                override fun onResponse(httpRequest: HttpRequest, response: ApiResponse<Call>) {
                    // Non-200 responses are ignored, and the next tick tries again 5 seconds
                    // later.
                    if (response.code != HTTP_STATUS_OK) {
                        return
                    }

                    val call = response.body
                    // Only a body whose status reports ended calls endCall; a null body or null
                    // status counts as still ongoing.
                    if (call?.status?.isEnded() == true) {
                        endCall()
                    }
                }
            })
        }
    }

    private inner class PhoneStateListenerDelegate : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, incomingNumber: String) {
            // This route and CallStateListener below both lead to the same handleCallState logic.
            handleCallState(this@UjetInAppIvrCallService, state)
        }
    }

    private inner class CallStateListener : TelephonyCallback(), TelephonyCallback.CallStateListener {
        override fun onCallStateChanged(state: Int) {
            handleCallState(this@UjetInAppIvrCallService, state)
        }
    }

    /**
     * Polling, push, telephony and smart action callbacks can all reach this. stopSelf only
     * requests the stop, and onDestroy runs later, so the UI is notified after the stop has been
     * requested.
     */
    private fun endCall() {
        Logger.debug("Ended in-app ivr call")
        localRepository.rateRepository.setEnded(SurveyRepositoryImpl(apiManager))
        SessionManagerUtil.finishSession()
        stopSelf()
        ivrCallListener?.onCallEnded()
        ivrCallListener = null
    }

    override fun isIvrActivityHidden(): Boolean {
        // Either condition alone counts as hidden: the app is in the background, or no
        // UjetInAppIvrActivity is running.
        return !ApplicationUtil.isAppInForeground(this)
                || !UjetInternal.isAnyActivityRunning(UjetInAppIvrActivity::class.java)
    }

    override fun getFragmentManager(): FragmentManager? {
        return ivrCallListener?.getFragmentManager()
    }

    override fun getCoBrowseUI(): CoBrowseUI? {
        return ivrCallListener?.getCoBrowseUI()
    }

    override fun onMessageReceived(message: String) {
        // not-implemented for the in-app ivr call
    }

    override fun onSessionInfo(sessionCode: String, deviceId: String) {
        // not-implemented for the in-app ivr call
    }

    override fun getCallView(): View? {
        // not-implemented for the in-app ivr call
        return null
    }

    override fun onIvrStateRefresh() {
        ivrCallListener?.refreshIvrState()
    }

    override fun endCommunication() {
        // Marks rating as not possible before ending; closeSdk ends the call without touching that
        // flag.
        localRepository.rateRepository.setRatePossible(false)
        endCall()
    }

    override fun closeSdk() {
        endCall()
    }

    override fun showCallMessage(message: String) {
        notificationManager?.apply {
            // Posts the message under id 10003, the id that onCreate and onDestroy cancel.
            showNotification(10003, message)
        }
    }

    companion object {
        /**
         * Sentinel meaning no call id has been set yet.
         */
        private const val defaultCallId = 0
        private const val HTTP_STATUS_OK = 200

        private fun handleCall(service: UjetInAppIvrCallService, call: Call) {
            // An ended call stops here, before anything is stored or smart actions are enabled.
            if (call.status?.isEnded() == true) {
                service.endCall()
                return
            }

            // The stored call is replaced only when the id changes: with stored id 7, a fetched
            // call 7 keeps the old object, while a fetched call 8 replaces it.
            if (service.localRepository.call?.id != call.id) {
                service.localRepository.call = call

                if (service.application !is UjetRequestListener) {
                    Logger.debug("doesn't have callback")
                }
            }

            val context = service.applicationContext
            val verificationManager = VerificationManager(context)
            // Biometrics take precedence, then keyguard when a device-credential intent can be
            // created; otherwise NONE, and the request says no verification is required.
            val verificationType = when {
                verificationManager.isBiometricAvailable -> VerificationType.BIOMETRICS
                verificationManager.createDeviceCredentialIntent() != null -> VerificationType.KEYGUARD
                else -> VerificationType.NONE
            }
            val requireVerification: Boolean = verificationType != VerificationType.NONE

            // Enable smart actions for the call
            val apiManager = service.apiManager
            // Sent on every handleCall, so each startup fetch or push refetch posts to the
            // smart_actions endpoint again, with {callId} filled in from call.id.
            val builder = HttpRequest.Builder(apiManager.baseUrl, "calls/{callId}/smart_actions", HttpMethod.Post)
                .pathParam("callId", call.id)
            builder.body = apiManager.serializer.serialize(VerifiableRequest(requireVerification))
            builder.header("Content-Type", "application/json; charset=UTF-8")
            apiManager.client.enqueue(
                builder.build(),
                String::class.java,
                object : EmptyApiCallback<String>() {
                    // onSmartActionEnabled runs for any response, because the status code is not
                    // checked here.
                    override fun onResponse(httpRequest: HttpRequest, response: ApiResponse<String>) {
                        service.ivrCallListener?.onSmartActionEnabled()
                    }
                }
            )

            // The rate repository always gets the latest call object, and pending smart action
            // results are flushed for this call before the UI refresh.
            service.localRepository.rateRepository.setCall(call)
            SmartActionManager.sendPendingResults(call)
            service.ivrCallListener?.onCallUpdated()
        }

        private fun handleCallState(service: UjetInAppIvrCallService, state: Int) {
            // Only CALL_STATE_IDLE is acted on; the ringing and off-hook states are ignored.
            when (state) {
                TelephonyManager.CALL_STATE_IDLE -> {
                    // Idle alone does not end the call. For example, IDLE with
                    // MODE_IN_COMMUNICATION keeps the call going, while IDLE with MODE_NORMAL, or
                    // with no AudioManager, calls endCall.
                    val audioManager = service.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
                    val mode = audioManager?.mode
                    if (mode == null || (mode != AudioManager.MODE_IN_COMMUNICATION && mode != AudioManager.MODE_IN_CALL)) {
                        Logger.debug("Call ended: No ongoing communications")
                        service.endCall()
                    }
                }
                else -> {
                    // No Action
                }
            }
        }
    }
}
