package co.lorbemex.android.service

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import co.lorbemex.android.R
import co.lorbemex.android.clean.data.survey.SurveyRepositoryImpl
import co.lorbemex.android.clean.domain.audiblemessage.usecase.GetAudibleMessages
import co.lorbemex.android.common.util.RecordingPermissionUtils
import co.lorbemex.android.common.util.SessionManagerUtil
import co.lorbemex.android.data.model.Call
import co.lorbemex.android.internal.Injection
import co.lorbemex.android.libs.logger.Logger
import co.lorbemex.android.modulemanager.EntryPointFactory
import co.lorbemex.android.modulemanager.entrypoints.call.VoipProvider
import co.lorbemex.android.service.call.CallAudibleMessagePlayer
import co.lorbemex.android.service.call.CallManager
import co.lorbemex.android.service.call.CallNotificationManager
import co.lorbemex.android.data.constant.CallStatus
import co.lorbemex.android.service.call.push.CallPushEventProviderImpl
import co.lorbemex.android.service.call.push.CallStatusChanged
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch
import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.data.constant.CommunicationType
import co.lorbemex.android.service.common.MediaUploader
import co.lorbemex.android.smartaction.SmartActionListener
import co.lorbemex.android.smartaction.manager.SmartActionManager

/**
 * Runs a voice call: creates it for the menu it is started with, connects it through the VoIP provider with the
 * call's token, plays the audible messages while it connects, keeps its notification (mute, speaker) and ends it.
 */
class UjetCallService : UjetCommunicationService(), CallManager.Listener, SmartActionListener {
    /** The state the mute and speaker buttons show. */
    class AudioState {
        var isMuted = false
        var isSpeakerOn = false
    }

    val audioState = AudioState()
    var callManager: CallManager? = null
    private var notificationManager: CallNotificationManager? = null
    private var audibleMessagePlayer: CallAudibleMessagePlayer? = null
    private var connection: VoipProvider.Connection? = null

    override fun onCreate() {
        super.onCreate()
        callManager = CallManager(apiManager, this)
        notificationManager = CallNotificationManager(this).apply { startForegroundNotification(getString(R.string.ujet_incall_connecting)) }
        // The agent's smart action pushes for this call (a detached listener: they open the smart action screen).
        SmartActionManager.initialize(this, lifecycleScope, this, object : MediaUploader.MediaUploadListener {
            override fun onUploadStarted(files: Array<MediaFile>) {}
            override fun onUploadFinished(uploaded: Array<MediaFile>, failed: Array<MediaFile>) {}
        })
        // The call's status pushes: an agent connected stops the clips, an ended call ends the service.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                CallPushEventProviderImpl().events.collect { event ->
                    if (event !is CallStatusChanged || event.callId != callManager?.currentCall?.id) return@collect
                    when {
                        event.status.isEnded() -> endCommunication()
                        event.status == CallStatus.Connected || event.status == CallStatus.VaConnected -> audibleMessagePlayer?.stop()
                    }
                }
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        val menuId = intent?.getIntExtra("menu_id", 0) ?: 0
        if (menuId > 0 && callManager?.currentCall == null) {
            callManager?.createCall(menuId, intent?.getStringExtra("voicemail_reason"), intent?.getStringExtra("recording_permission"))
            audibleMessagePlayer = CallAudibleMessagePlayer(this, Injection.provideUseCaseHandler(),
                GetAudibleMessages(Injection.provideAudibleMessageRepository(this), Injection.provideLanguageChooser(this)))
        }
        return START_NOT_STICKY
    }

    override fun onCallCreated(call: Call, token: String) {
        val provider = EntryPointFactory.provideEntryPoints(VoipProvider::class.java).firstOrNull()
        if (provider == null) {
            Logger.warning("No VoIP provider for call %d", call.id)
            endCommunication()
            return
        }
        connection = provider.connect(this, token)
        Injection.provideLocalRepository(this).call = call
        localRepository.rateRepository.setCall(call)
        SmartActionManager.communicationType = CommunicationType.Call
        SmartActionManager.sendPendingResults(call)
        audibleMessagePlayer?.start()
        updateMute()
        updateSpeaker()
        notificationManager?.startForegroundNotification(getString(R.string.ujet_common_call))
    }

    override fun onCallFailed() {
        Logger.warning("Failed to create the call")
        stopSelf()
    }

    fun updateMute() {
        connection?.setMuted(audioState.isMuted)
    }

    fun updateSpeaker() {
        connection?.setSpeakerOn(audioState.isSpeakerOn)
    }

    override fun endCommunication() {
        audibleMessagePlayer?.stop()
        connection?.disconnect()
        connection = null
        localRepository.rateRepository.setEnded(SurveyRepositoryImpl(apiManager))
        SessionManagerUtil.finishSession()
        stopSelf()
    }

    override fun closeSdk() {
        endCommunication()
    }

    companion object {
        @JvmStatic
        fun start(context: Context, menuId: Int, voicemailReason: String?, recording: Boolean) {
            val intent = Intent(context, UjetCallService::class.java)
                .putExtra("menu_id", menuId)
                .putExtra("voicemail_reason", voicemailReason)
                .putExtra("recording_permission", RecordingPermissionUtils.getRecordingPermissionStatus(context))
            ContextCompat.startForegroundService(context, intent)
        }
    }
}
