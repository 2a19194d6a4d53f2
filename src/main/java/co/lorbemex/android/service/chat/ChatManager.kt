/*
 * Drives a chat from menu lookup through creation, polling and post-session transfer, and
 * createChat refuses to start a second chat while one is tracked. requestCompanyAndMenus picks the
 * first menu and its preferred channel. It then either turns on pre-session smart actions or calls
 * createChat, which starts creation through the chat factory's custom data delegate and records
 * the result in currentChat. After creation, schedulePollingIfAvailable posts fetchChat on the
 * main looper, and server responses come back through updateChat, which swaps currentChat only
 * when the ids match. Outcomes are reported to statusListener. The shared flags pendingMenuId,
 * pollingScheduled and chatInProgress keep requests from being started twice.
 */
package co.lorbemex.android.service.chat

import android.content.Context
import co.lorbemex.android.UjetPayloadType
import co.lorbemex.android.api.ApiManager
import co.lorbemex.android.api.constant.HttpMethod
import co.lorbemex.android.api.lib.ApiCallback
import co.lorbemex.android.api.lib.ApiResponse
import co.lorbemex.android.api.lib.HttpRequest
import co.lorbemex.android.clean.domain.company.usecase.GetCompany
import co.lorbemex.android.clean.domain.menu.usecase.GetMenus
import co.lorbemex.android.clean.domain.menu.usecase.SaveSelectedMenu
import co.lorbemex.android.clean.entity.company.Company
import co.lorbemex.android.clean.entity.menu.Menu
import co.lorbemex.android.common.TaskCallback
import co.lorbemex.android.common.util.ApiRequestUtil
import co.lorbemex.android.common.util.ApiRequestUtilGetCompanyForceUpdated
import co.lorbemex.android.common.util.ApiRequestUtilSaveSelectedMenu
import co.lorbemex.android.common.util.PreferredChannelUtil
import co.lorbemex.android.commons.util.MainLooper
import co.lorbemex.android.data.constant.ChatStatus
import co.lorbemex.android.data.constant.CommunicationType
import co.lorbemex.android.data.constant.PostSessionTransferStatus
import co.lorbemex.android.data.model.Chat
import co.lorbemex.android.data.model.VirtualAgentSettings
import co.lorbemex.android.internal.Injection
import co.lorbemex.android.internal.UjetInternal
import co.lorbemex.android.libs.logger.Logger
import co.lorbemex.android.modulemanager.EntryPointFactory
import co.lorbemex.android.modulemanager.entrypoints.chat.ChatTransport
import co.lorbemex.android.modulemanager.entrypoints.chat.ChatTransportFactory
import co.lorbemex.android.data.repository.ChatLocalIdGenerator
import co.lorbemex.android.commons.domain.chat.message.EndUserChatMessage
import co.lorbemex.android.service.common.CustomDataDelegateRequestSignedCustomData
import co.lorbemex.android.smartaction.manager.SmartActionManager

/**
 * Mutable state here is read and written from API callbacks and main-looper tasks; every HTTP
 * request goes through apiManager's base URL, client or updateChatStatus.
 */
class ChatManager(val apiManager: ApiManager, val chatFactory: ChatFactory) {
    /**
     * The tracked chat, null before creation and after it ends; updateChat, refresh and polling
     * act only while it is set.
     */
    var currentChat: Chat? = null
    /**
     * Must be true, with currentChat set and chatEnded false, for isChatActive and so for polling
     * to run; the finish callbacks below clear it.
     */
    var chatInProgress: Boolean = false
    // While set, the chat is not treated as active
    var chatEnded: Boolean = false
    /**
     * Keeps a second fetchChat task from being posted; set when a poll is posted and cleared by
     * fetchChat once the chat is no longer active.
     */
    var pollingScheduled: Boolean = false
    /**
     * Menu id of the creation request in flight, 0 when none; every factory callback except
     * onCreateStatus resets it, so a repeated createChat with the same id is ignored until the
     * first one ends.
     */
    var pendingMenuId: Int = 0

    // Set once the short polling delay has been used for a queued or VA assigned chat
    var vaTimeoutExtended: Boolean = false

    private var transferFlag: Boolean = false

    /**
     * Receives the outcomes of creation, polling, transfer and menu lookup; every call is
     * null-safe, so events are dropped while it is unset.
     */
    var statusListener: ChatStatusListener? = null

    /** The transport of the current chat, once joined. */
    var transport: ChatTransport? = null

    /**
     * Yields a fresh local id for each pending end-user message built by sendEndUserMessage.
     */
    private val localIds = ChatLocalIdGenerator()

    /** Sends the end user's text through the chat's transport; false when no transport is joined. */
    fun sendEndUserMessage(text: String): Boolean {
        val joined = transport ?: return false
        joined.send(EndUserChatMessage.createPending(localIds.nextId(), java.util.Date(), text))
        return true
    }

    /**
     * Checks run in order: an existing chat, a non-positive menu id, then a matching pending menu
     * id; only the second reports to the listener, the others just log. Example: createChat(3)
     * while pendingMenuId is 3 logs an error and returns without starting anything.
     */
    internal fun createChat(menuId: Int) {
        if (currentChat != null) {
            Logger.warning("Already chat %d is in progress", currentChat!!.id)
            return
        }
        if (menuId <= 0) {
            statusListener?.onCreateFailed("No menu id to create a chat", 0, null)
            return
        }
        if (pendingMenuId == menuId) {
            Logger.error("Already creating a chat with menu %d", pendingMenuId)
            return
        }
        // Set before any async work, so a repeated call for the same menu is rejected until one of
        // the callbacks below resets it to 0.
        pendingMenuId = menuId
        val callback = object : ChatFactory.Callback {
            override fun onCreateCancelled() {
                pendingMenuId = 0
                statusListener?.onCreateCancelled()
            }

            override fun onCreateFailed(code: Int, reason: String?) {
                pendingMenuId = 0
                statusListener?.onCreateFailed("Failed to create a chat", code, reason)
            }

            // currentChat is set before polling is scheduled because schedulePollingIfAvailable
            // checks isChatActive; the virtual agent settings are then requested for the same menu
            // and the chat's language.
            override fun onChatCreated(chat: Chat) {
                pendingMenuId = 0
                currentChat = chat
                statusListener?.onChatCreated(chat)
                schedulePollingIfAvailable()
                getVirtualAgentSettings(menuId, chat.language)
            }

            override fun onCreateStatus(status: Int) {
                statusListener?.onCreateStatus(status)
            }
        }
        // Transports are discovered as entry points; an empty list means no chat transport module
        // is present.
        val availableIds = EntryPointFactory.provideEntryPoints(ChatTransportFactory::class.java)
        if (availableIds.isEmpty()) {
            // No available chat transport, so cancel creating a chat
            Logger.warning("No chat transports available")
            callback.onCreateCancelled()
        } else {
            // With no customDataDelegate, no creation request is started and creation is cancelled.
            if (chatFactory.customDataDelegate == null) {
                callback.onCreateCancelled()
            }
            chatFactory.customDataDelegate?.let { delegate ->
                val createListener = ChatFactory.ChatFactoryCreateCallback(chatFactory, menuId, callback)
                delegate.listener = createListener
                UjetInternal.getUjetRequestListener().onSignPayloadRequest(
                    HashMap(),
                    UjetPayloadType.CustomData,
                    CustomDataDelegateRequestSignedCustomData(delegate, createListener)
                )
            }
        }
        // Logged on every path, including the cancelled ones above.
        Logger.info("Creating chat with menu %d", menuId)
    }

    /**
     * Asynchronous GET of the chat-channel virtual agent settings for the menu in the given
     * language; the response is handled by GetVirtualAgentSettingsCallback, which is given this
     * manager.
     */
    fun getVirtualAgentSettings(menuId: Int, language: String?) {
        val request = HttpRequest.Builder(apiManager.baseUrl, "menus/{menuId}/virtual_agent_settings", HttpMethod.Get)
            .pathParam("menuId", menuId)
            .queryParam("lang", language)
            .queryParam("channel", "chat")
            .build()
        apiManager.client.enqueue(request, VirtualAgentSettings::class.java, GetVirtualAgentSettingsCallback(menuId, language, this))
    }

    /**
     * Two steps: a forced company refresh whose result is captured in company, then a menu lookup
     * whose callback chooses between smart actions, chat creation and a no-transport report. A
     * response with success false does nothing.
     */
    internal fun requestCompanyAndMenus(context: Context) {
        var company: Company? = null
        val useCaseHandler = ApiRequestUtil.getUseCaseHandler()
        useCaseHandler.execute(GetCompany(Injection.provideCompanyRepository(context)),
                GetCompany.RequestValues(true),
                ApiRequestUtilGetCompanyForceUpdated({ value: GetCompany.ResponseValue -> company = value.company }, { })
        )

        ApiRequestUtil.withCompany(context, {
            response: GetMenus.ResponseValue ->
            if (response.success) {
                // Only the first menu of the response is used.
                val menu: Menu = response.menus[0]
                val channel = PreferredChannelUtil.findPreferredChannel(
                        menu.getChannels().forCompany(company),
                        Injection.provideUjetContext(context).preferredChannel)

                // The selection is saved blocking and before the branches below, so the menu is
                // stored whether or not a chat is created.
                useCaseHandler.executeBlocking(
                        SaveSelectedMenu(Injection.provideMenuRepository(context)),
                        SaveSelectedMenu.RequestValues(
                                menu.id, Injection.provideUjetContext(context).menuKey),
                        ApiRequestUtilSaveSelectedMenu(context))
                if (channel != null) {
                    // A preferred channel is available for this menu
                    val psaSetting = menu.sdkMenuSetting.preSessionSetting
                    // When the pre-session setting applies to this menu and channel, smart actions
                    // are configured for chat and onMenuError is reported in place of creating a
                    // chat.
                    if (psaSetting != null && psaSetting.isApplicable(menu, channel)) {
                        SmartActionManager.applySettingsToActions(psaSetting)
                        SmartActionManager.updateEnabledActions(psaSetting)
                        SmartActionManager.isPsaActive = psaSetting != null && psaSetting.isEnabled
                        SmartActionManager.communicationType = CommunicationType.Chat
                        statusListener?.onMenuError(menu.id)
                    } else {
                        createChat(menu.id)
                    }
                } else {
                    statusListener?.onNoTransportAvailable()
                }
            }
        }, { statusListener?.onError() })
    }

    fun setTransferFlag(transferFlag: Boolean) {
        this.transferFlag = transferFlag
    }

    /**
     * Sends transferStatus for currentChat to the server. If that fails on a first InProgress
     * attempt, or succeeds but the returned chat carries a different transfer status, the chat is
     * marked finished. Other failures report onTransferStatusUpdated(false), and nothing happens
     * without a current chat.
     */
    internal fun updatePostSessionTransferStatus(transferStatus: PostSessionTransferStatus, isRetry: Boolean) {
        if (currentChat != null) {
            val targetChatId = currentChat!!.id
            if (transferStatus == PostSessionTransferStatus.InProgress) {
                // reset the transfer status to null
                statusListener?.onTransferStatusUpdated(null)
            }
            apiManager.updateChatStatus(targetChatId, null, transferStatus.apiValue,
                    object : TaskCallback<Any?> {
                        override fun onTaskFailure() {
                            Logger.warning("Failed to update post session transfer status for the chat %d", targetChatId)

                            // Mark the chat as finished
                            if (transferStatus == PostSessionTransferStatus.InProgress && !isRetry) {
                                // currentChat is read again at callback time rather than reusing
                                // the id captured by the outer request.
                                if (currentChat != null) {
                                    val targetChatId = currentChat!!.id
                                    apiManager.updateChatStatus(targetChatId, "finished", null,
                                            object : TaskCallback<Any?> {
                                                // If finishing also fails, the chat is dropped
                                                // locally: the listener is told it ended and
                                                // currentChat is cleared.
                                                override fun onTaskFailure() {
                                                    Logger.warning("Failed to finish the chat %d", targetChatId)
                                                    chatInProgress = false
                                                    if (statusListener != null && currentChat != null) {
                                                        statusListener!!.onChatEnded(currentChat!!)
                                                    }
                                                    currentChat = null
                                                }

                                                // The returned chat replaces currentChat through
                                                // updateChat; since isTaskFinish is true, only
                                                // chatInProgress is cleared and currentChat stays
                                                // set.
                                                override fun onTaskSuccess(result: Any?) {
                                                    val chat = result as Chat
                                                    updateChat(this@ChatManager, chat)
                                                    if (isTaskFinish) {
                                                        chatInProgress = false
                                                    } else if (chat.status == ChatStatus.Canceled || chat.status == ChatStatus.Failed || chat.status == ChatStatus.Finished) {
                                                        chatInProgress = false
                                                        if (statusListener != null && currentChat != null) {
                                                            statusListener!!.onChatEnded(currentChat!!)
                                                        }
                                                        currentChat = null
                                                    }
                                                }

                                                private val isTaskFinish = true
                                            }
                                    )
                                }
                            } else {
                                // Reached for a failed update that is not a first InProgress
                                // attempt, e.g. an InProgress retry.
                                statusListener?.onTransferStatusUpdated(false)
                            }
                        }

                        override fun onTaskSuccess(result: Any?) {
                            val chat = result as Chat
                            // When the returned chat does not carry the requested transfer status,
                            // the chat is finished with the same handling as the failure path
                            // above.
                            if (chat.transferStatus != transferStatus.apiValue && currentChat != null) {
                                // Mark the chat as finished
                                val targetChatId = currentChat!!.id
                                apiManager.updateChatStatus(targetChatId, "finished", null,
                                        object : TaskCallback<Any?> {
                                            override fun onTaskFailure() {
                                                Logger.warning("Failed to finish the chat %d", targetChatId)
                                                chatInProgress = false
                                                if (statusListener != null && currentChat != null) {
                                                    statusListener!!.onChatEnded(currentChat!!)
                                                }
                                                currentChat = null
                                            }

                                            override fun onTaskSuccess(result: Any?) {
                                                val chat = result as Chat
                                                updateChat(this@ChatManager, chat)
                                                if (isTaskFinish) {
                                                    chatInProgress = false
                                                } else if (chat.status == ChatStatus.Canceled || chat.status == ChatStatus.Failed || chat.status == ChatStatus.Finished) {
                                                    chatInProgress = false
                                                    if (statusListener != null && currentChat != null) {
                                                        statusListener!!.onChatEnded(currentChat!!)
                                                    }
                                                    currentChat = null
                                                }
                                            }

                                            private val isTaskFinish = true
                                        }
                                )
                            }
                        }
                    }
            )
        }
    }

    /**
     * All three must hold; e.g. a chat with chatInProgress true but chatEnded true is inactive, so
     * no new poll is posted.
     */
    fun isChatActive(): Boolean {
        return currentChat != null && chatInProgress && !chatEnded
    }

    /**
     * One-off GET of currentChat; only a 200 response with a body updates it, and updateChat still
     * ignores it if the tracked chat changed meanwhile.
     */
    fun refresh() {
        if (currentChat != null) {
            val chatId = currentChat!!.id
            val request =
                HttpRequest.Builder(apiManager.baseUrl, "chats/{chatId}", HttpMethod.Get)
                    .pathParam("chatId", chatId)
                    .build()
            apiManager.client.enqueue(request, Chat::class.java, object : ApiCallback<Chat> {
                override fun onResponse(httpRequest: HttpRequest, response: ApiResponse<Chat>) {
                    val chat = response.body
                    if (response.code == 200 && chat != null) {
                        updateChat(this@ChatManager, chat)
                    } else {
                        Logger.warning("Failed to refresh chat %d", chatId)
                    }
                }

                override fun onFailure(httpRequest: HttpRequest, throwable: Throwable) {
                    Logger.warningWithThrowable(throwable, "Failed to refresh chat %d", chatId)
                }
            })
        }
    }

    /**
     * Posts one fetchChat run if the chat is active and no poll is pending. Delay: 5000 ms while
     * queued; 5000 ms on the first VaAssigned check; otherwise 2000 ms with no push token and no
     * session id, else 30000 ms. Both 5000 ms cases set vaTimeoutExtended, so a chat that was
     * queued skips the VaAssigned 5000 ms. Example: a VaAssigned chat gets 5000 ms, then 2000 ms
     * on the next call while it has no push token or session id.
     */
    fun schedulePollingIfAvailable() {
        if (isChatActive() && !pollingScheduled) {
            val task = Runnable { fetchChat(this@ChatManager) }
            // The delay depends on the chat status and on whether a push token is available
            var delayMillis: Long = if (currentChat == null || currentChat!!.status == ChatStatus.Queued) {
                vaTimeoutExtended = true
                5000L
            } else {
                if (!vaTimeoutExtended && currentChat?.status == ChatStatus.VaAssigned) {
                    vaTimeoutExtended = true
                    5000L
                } else {
                    if (UjetInternal.getUjetRequestListener().onRequestPushToken() == null) {
                        if (currentChat?.sessionId == null) {
                            // No push token and no session yet, so poll more often
                            2000L
                        } else {
                            30000L
                        }
                    } else {
                        // A push token is available, so poll less often
                        30000L
                    }
                }
            }
            MainLooper.postDelayed(task, delayMillis)
            // Set after posting and kept until cleared, so calls in between do not stack extra
            // tasks.
            pollingScheduled = true
        }
    }

    /**
     * onMenuError is also used when pre-session smart actions take the place of chat creation.
     */
    interface ChatStatusListener {
        fun onCreateStatus(percent: Int)
        fun onChatCreated(chat: Chat)
        fun onChatUpdated(chat: Chat)
        fun onChatEnded(chat: Chat)
        fun onChatsLoaded(totalChats: List<*>?)
        fun onCreateFailed(reason: String, statusCode: Int, body: String?)
        fun onQueueFailed()
        fun onError()
        fun onCreateCancelled()
        fun onNoTransportAvailable()
        fun onMenuError(menuId: Int)
        fun onTransferStatusUpdated(data: Boolean?)
        fun onVirtualAgentSettings(virtualAgentSettings: VirtualAgentSettings)
    }

    companion object {
        /**
         * Replaces currentChat only when the ids match, so a response for a different or earlier
         * chat is dropped silently.
         */
        private fun updateChat(manager: ChatManager, chat: Chat) {
            if (manager.currentChat != null && manager.currentChat!!.id == chat.id) {
                manager.currentChat = chat
                manager.statusListener?.onChatUpdated(chat)
            }
        }

        /**
         * Polling stops here once the chat is inactive: pollingScheduled is cleared and no request
         * is made; otherwise FetchChatCallback handles the GET response.
         */
        private fun fetchChat(manager: ChatManager) {
            if (!manager.isChatActive() || manager.currentChat == null) {
                manager.pollingScheduled = false
                return
            }
            val targetChatId = manager.currentChat!!.id
            val callback = FetchChatCallback(manager)
            val request = HttpRequest.Builder(manager.apiManager.baseUrl, "chats/{chatId}", HttpMethod.Get)
                .pathParam("chatId", targetChatId)
                .build()
            manager.apiManager.client.enqueue(request, Chat::class.java, callback)
        }

        /**
         * Returns the first transport factory whose transportType equals the chat's, or null when
         * none match.
         */
        fun findTransportFactory(chat: Chat): ChatTransportFactory? {
            for (factory in EntryPointFactory.provideEntryPoints(ChatTransportFactory::class.java)) {
                if (factory.transportType == chat.transportType) {
                    return factory
                }
            }
            return null
        }
    }
}
