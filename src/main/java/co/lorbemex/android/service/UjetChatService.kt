package co.lorbemex.android.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import co.lorbemex.android.R
import co.lorbemex.android.app.chat.UjetChatActivity
import co.lorbemex.android.clean.data.survey.SurveyRepositoryImpl
import co.lorbemex.android.common.util.SessionManagerUtil
import co.lorbemex.android.data.model.Chat
import co.lorbemex.android.data.model.VirtualAgentSettings
import co.lorbemex.android.internal.Injection
import co.lorbemex.android.libs.logger.Logger
import co.lorbemex.android.service.chat.ChatFactory
import co.lorbemex.android.service.chat.ChatManager
import co.lorbemex.android.service.chat.ChatMessageManager
import co.lorbemex.android.service.common.AgentManager
import co.lorbemex.android.commons.domain.chat.message.ChatMessageContent
import co.lorbemex.android.commons.domain.chat.message.EndUserPhotoChatMessage
import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage
import co.lorbemex.android.commons.libs.uson.Uson
import co.lorbemex.android.data.chat.ChatMessageParser
import co.lorbemex.android.data.repository.ChatLocalIdGenerator
import co.lorbemex.android.modulemanager.entrypoints.chat.ChatTransport
import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.data.constant.CommunicationType
import co.lorbemex.android.service.common.MediaUploader
import co.lorbemex.android.smartaction.SmartActionListener
import co.lorbemex.android.smartaction.manager.SmartActionManager
import co.lorbemex.android.smartaction.ui.cobrowse.CoBrowseUI
import androidx.lifecycle.lifecycleScope
import org.json.JSONObject
import java.util.Date

/**
 * Runs a chat: creates it for the menu it is started with ("menu_id"), or for the menu and preferred channel of the
 * start options ("is_dap_with_preferred_channel_enabled"), polls it and ends it.
 */
class UjetChatService : UjetCommunicationService(), ChatManager.ChatStatusListener, ChatTransport.Listener,
    SmartActionListener {
    lateinit var chatManager: ChatManager
    val chatMessageManager = ChatMessageManager()
    val agentManager = AgentManager()

    var chatSessionExists = false
    var transcriptAvailable = false
    var actionIconAlignment = false
    var textCountPerLine = 0
    var skipAutoScroll = false
    var virtualAgentSettings: VirtualAgentSettings? = null
    private lateinit var parser: ChatMessageParser
    /** The chat screen's co-browse dialogs, while it shows. */
    var coBrowseHost: CoBrowseUI? = null

    override fun onCreate() {
        super.onCreate()
        val language = { Injection.provideLocalRepository(this).userPreferredLanguage }
        chatManager = ChatManager(apiManager, ChatFactory(apiManager, ujetContext, language))
        chatManager.statusListener = this
        parser = ChatMessageParser(this, Uson.getInstance(), chatMessageManager, uploadRepository, ujetContext, agentManager,
            chatManager, ChatLocalIdGenerator())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.ujet_common_chat), NotificationManager.IMPORTANCE_LOW))
        }
        startForeground(NOTIFICATION_ID, NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(getString(R.string.ujet_common_chat))
            .setSmallIcon(R.drawable.ujet_ic_call_white_img)
            .setOngoing(true)
            .build())
        // The agent's smart action pushes for this chat (a detached listener: they open the smart action screen).
        SmartActionManager.initialize(this, lifecycleScope, this, object : MediaUploader.MediaUploadListener {
            override fun onUploadStarted(files: Array<MediaFile>) {}
            override fun onUploadFinished(uploaded: Array<MediaFile>, failed: Array<MediaFile>) {
                // The photos now on the server go into the chat through its transport.
                uploaded.filter { it.type != MediaFile.Type.Video }.forEach {
                    chatManager.transport?.send(EndUserPhotoChatMessage.createPending(it.localId ?: 0, Date(), it))
                }
            }
        })
    }

    override fun getCoBrowseUI(): CoBrowseUI? = coBrowseHost

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        when {
            intent?.getBooleanExtra("is_dap_with_preferred_channel_enabled", false) == true ->
                chatManager.requestCompanyAndMenus(this)
            (intent?.getIntExtra("menu_id", 0) ?: 0) > 0 -> chatManager.createChat(intent!!.getIntExtra("menu_id", 0))
        }
        // The support screen closed as it started this service: the chat screen takes its place.
        if (!isActive) UjetChatActivity.startChat(this)
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        isActive = false
        SmartActionManager.smartActionListener = null
        super.onDestroy()
    }

    override fun endCommunication() {
        val chat = chatManager.currentChat
        if (chat == null) {
            stopSelf()
            return
        }
        chatManager.chatEnded = true
        apiManager.updateChatStatus(chat.id, "finished", null, object : co.lorbemex.android.common.TaskCallback<Any?> {
            override fun onTaskSuccess(result: Any?) = onChatEnded(chat)
            override fun onTaskFailure() = onChatEnded(chat)
        })
    }

    override fun closeSdk() {
        chatManager.transport?.leave()
        chatManager.transport = null
        chatManager.chatInProgress = false
        SessionManagerUtil.finishSession()
        stopSelf()
    }

    override fun onCreateStatus(percent: Int) {}

    override fun onChatCreated(chat: Chat) {
        chatManager.chatInProgress = true
        chatSessionExists = true
        Injection.provideLocalRepository(this).chat = chat
        localRepository.rateRepository.setCall(chat)
        SmartActionManager.communicationType = CommunicationType.Chat
        SmartActionManager.sendPendingResults(chat)
        chatManager.schedulePollingIfAvailable()
        Logger.info("Chat %d created", chat.id)
        val factory = ChatManager.findTransportFactory(chat)
        val sessionId = chat.sessionId
        val token = chat.transportToken
        if (factory == null || sessionId == null || token == null) {
            onNoTransportAvailable()
            return
        }
        chatManager.transport = factory.create(apiManager.baseUrl, sessionId, token, this)
    }

    override fun onMessageReceived(content: JSONObject, memberIdentity: String, timestamp: Long) {
        val chat = chatManager.currentChat ?: return
        val message = Uson.getInstance().fromJson(content.put("memberIdentity", memberIdentity).toString(),
            ChatMessageContent::class.java) ?: return
        val messages = parser.parseMessage(chat.id.toString(), message, memberIdentity, Date(timestamp), timestamp,
            "end_user", null) ?: return
        chatMessageManager.addMessages(messages)
    }

    override fun onError(throwable: Throwable) {
        Logger.warningWithThrowable(throwable, "Chat transport failed")
    }

    override fun onChatUpdated(chat: Chat) {}

    override fun onChatEnded(chat: Chat) {
        chatManager.transport?.leave()
        chatManager.transport = null
        chatManager.chatInProgress = false
        chatManager.currentChat = null
        transcriptAvailable = true
        localRepository.rateRepository.setEnded(SurveyRepositoryImpl(apiManager))
        SessionManagerUtil.finishSession()
        stopSelf()
    }

    override fun onChatsLoaded(totalChats: List<*>?) {
        chatMessageManager.addMessages(totalChats.orEmpty().filterIsInstance<ChatMessage>())
    }

    override fun onCreateFailed(reason: String, statusCode: Int, body: String?) {
        Logger.warning("%s (%d): %s", reason, statusCode, body)
        stopSelf()
    }

    override fun onQueueFailed() = stopSelf()

    override fun onError() = stopSelf()

    override fun onCreateCancelled() = stopSelf()

    override fun onNoTransportAvailable() = stopSelf()

    override fun onMenuError(menuId: Int) {}

    override fun onTransferStatusUpdated(data: Boolean?) {}

    override fun onVirtualAgentSettings(virtualAgentSettings: VirtualAgentSettings) {
        this.virtualAgentSettings = virtualAgentSettings
    }

    companion object {
        private const val NOTIFICATION_ID = 100013
        private const val CHANNEL_ID = "ujet_support_chat_channel"

        /** Whether the chat screen shows the chat (else a running chat service has its chat to reopen). */
        @JvmStatic
        var isActive = false
    }
}
