package co.lorbemex.android.app.chat

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.lorbemex.android.R
import co.lorbemex.android.UjetWebFormCallback
import co.lorbemex.android.api.constant.HttpMethod
import co.lorbemex.android.api.lib.ApiCallback
import co.lorbemex.android.api.lib.ApiResponse
import co.lorbemex.android.api.lib.HttpRequest
import co.lorbemex.android.app.chat.data.ChatMessageChangeListener
import co.lorbemex.android.app.chat.data.ChatMessageDataSource
import co.lorbemex.android.app.chat.view.ChatActionsMenuView
import co.lorbemex.android.app.chat.view.ChatOptionsMenuView
import co.lorbemex.android.app.chat.view.ChatStatusView
import co.lorbemex.android.app.common.BaseFragment
import co.lorbemex.android.app.common.BasicAlertDialogFragment
import co.lorbemex.android.clean.domain.menu.usecase.GetSelectedMenuId
import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.commons.domain.chat.ContentCard
import co.lorbemex.android.commons.domain.chat.ContentCardButton
import co.lorbemex.android.commons.domain.chat.message.ChatDismissedChatMessage
import co.lorbemex.android.commons.domain.chat.message.EscalationButton
import co.lorbemex.android.commons.domain.chat.message.QuickReplyButton
import co.lorbemex.android.commons.domain.chat.message.QuickReplyLinkButton
import co.lorbemex.android.commons.domain.chat.message.TransferStartedMessage
import co.lorbemex.android.commons.domain.chat.message.VirtualAgentQuickReplyChatMessage
import co.lorbemex.android.commons.domain.chat.message.WebFormChatMessage
import co.lorbemex.android.commons.domain.chat.message.EndUserChatMessage
import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage
import co.lorbemex.android.commons.domain.chat.message.base.SendableChatMessage
import co.lorbemex.android.data.constant.ChatStatus
import co.lorbemex.android.data.model.ChatTranscriptResponse
import co.lorbemex.android.data.model.MediaContentResponse
import co.lorbemex.android.internal.Injection
import co.lorbemex.android.smartaction.ui.cobrowse.CoBrowseUI
import co.lorbemex.android.internal.UjetInternal
import co.lorbemex.android.modulemanager.EntryPointFactory
import co.lorbemex.android.modulemanager.entrypoints.configuration.Configuration as ConfigurationEntryPoint
import co.lorbemex.android.service.UjetBinder
import co.lorbemex.android.service.UjetChatService
import co.lorbemex.android.service.chat.ChatMessageManager
import co.lorbemex.android.ui.widgets.ChatInputBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.launch
import java.io.File
import java.util.UUID

/**
 * The chat screen: the message list, the input bar, the header status, the actions and options
 * sheets and the web form sheet. It binds the chat service and shows the messages of its
 * ChatManager; the ChatFragment* helpers hold most of its behaviour.
 */
internal class ChatFragment : BaseFragment(), ChatAdapter.ChatItemClickListener, ChatMessageChangeListener {

    /**
     * menuEnabled: the screen has its options menu.
     */
    class Configuration {
        var menuEnabled = false
    }

    var chatPresenter: ChatPresenter? = null
    var chatService: UjetChatService? = null
    var chatAdapter: ChatAdapter? = null
    var messageRecyclerView: RecyclerView? = null
    var inputBarLayout: ChatInputBarLayout? = null
    var actionsMenuView: ChatActionsMenuView? = null
    var optionsMenuView: ChatOptionsMenuView? = null
    var bottomSheetContainer: ViewGroup? = null
    val bottomSheetListener = BottomSheetUtil.BottomSheetListener { messageRecyclerView?.requestFocus() }
    var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    var bottomSheetOffset = 0f
    var webFormBottomSheet: View? = null
    var optInBannerContainer: View? = null
    var isOptInBannerVisible = false
    var isFormClosed = false
    var isFormResubmitting = false
    var isPendingScrollReset = false
    var isPaused = false
    var isRefreshing = false
    var canRefresh = false
    var isDownloadPending = false
    var isMediaDownloadSucceeded = false
    var mediaAdapterPosition = -1
    var mediaType: String? = null
    var shouldShowMenu = false
    val configuration = Configuration()

    private var statusView: ChatStatusView? = null
    private var webView: WebView? = null
    private var menuChanged = false
    private var pendingMenuId: Int? = null
    private var serviceBound = false
    private var coBrowseUI: CoBrowseUI? = null

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            val service = (binder as? UjetBinder)?.service as? UjetChatService ?: return
            onChatServiceConnected(service)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            chatService = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        setHasOptionsMenu(true)
        coBrowseUI = CoBrowseUI(requireActivity(), Injection.provideLocalRepository(requireContext()),
            Injection.provideApiManager(requireContext()), this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.ujet_fragment_chat, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity()
        val stylesOptions = ujetStyle.customStylesOptions
        val chatStyles = stylesOptions?.chatStyles

        statusView = ChatStatusView(activity, ujetStyle, chatStyles?.chatHeaderStyle, arguments?.getString("error_message")).also {
            view.findViewById<ViewGroup>(R.id.chat_status_container).addView(it)
        }

        val adapter = ChatAdapter(activity, ujetStyle, viewLifecycleOwner)
        adapter.itemClickListener = this
        adapter.canLoadMore = true
        adapter.registerAdapterDataObserver(ChatFragmentDataObserver(this))
        chatAdapter = adapter
        messageRecyclerView = view.findViewById<RecyclerView>(R.id.message_recycler_view).apply {
            layoutManager = LinearLayoutManager(activity).apply { stackFromEnd = true }
            this.adapter = adapter
            addOnScrollListener(ChatFragmentScrollListener(this@ChatFragment))
        }

        val hideMedia = ujetConfiguration?.isHideMediaAttachmentInChat ?: false
        inputBarLayout = view.findViewById<ChatInputBarLayout>(R.id.chat_input_bar).also {
            it.init(ujetStyle, ChatFragmentInputBarListener(this, it), hideMedia, stylesOptions, getString(R.string.ujet_chat_escalate))
        }
        actionsMenuView = ChatActionsMenuView(activity, ujetStyle, stylesOptions, hideMedia, ChatFragmentActionsMenuListener(this))
        optionsMenuView = ChatOptionsMenuView(activity, false, chatStyles?.endChatButtonStyle, ujetStyle, ChatFragmentOptionsMenuListener(this))
        bottomSheetContainer = view.findViewById(R.id.bottom_sheet_container)

        optInBannerContainer = view.findViewById(R.id.opt_in_banner_container)
        view.findViewById<Button>(R.id.dismissed_resume_button).setOnClickListener { DismissResumeAction(this).invoke() }
        view.findViewById<Button>(R.id.dismissed_end_button).setOnClickListener { DismissEndAction(this).invoke() }
        view.findViewById<Button>(R.id.after_hours_button).setOnClickListener { AfterHoursAction(this).invoke() }

        val sheet = view.findViewById<View>(R.id.web_form_bottom_sheet)
        webFormBottomSheet = sheet
        webView = view.findViewById<WebView>(R.id.web_form_web_view).apply {
            @Suppress("SetJavaScriptEnabled")
            settings.javaScriptEnabled = true
            webViewClient = ChatFragmentWebFormClient(this@ChatFragment)
            addJavascriptInterface(WebFormBridge(), "UjetWebForm")
        }
        bottomSheetBehavior = BottomSheetBehavior.from(sheet).apply {
            // The sheet rests collapsed and out of sight until a form opens in it.
            state = BottomSheetBehavior.STATE_COLLAPSED
            addBottomSheetCallback(
                WebFormBottomSheetCallback(view.findViewById(R.id.web_form_hint), view.findViewById<RelativeLayout>(R.id.web_form_content), this@ChatFragment)
            )
        }
    }

    private val ujetConfiguration
        get() = EntryPointFactory.provideEntryPoint(ConfigurationEntryPoint::class.java)

    override fun onStart() {
        super.onStart()
        val context = context ?: return
        serviceBound = context.bindService(Intent(context, UjetChatService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun onResume() {
        super.onResume()
        isPaused = false
        UjetChatService.isActive = true
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
        UjetChatService.isActive = false
    }

    override fun onStop() {
        super.onStop()
        chatService?.chatMessageManager?.changeListener = null
        if (chatService?.coBrowseHost === coBrowseUI) chatService?.coBrowseHost = null
        if (serviceBound) {
            context?.unbindService(serviceConnection)
            serviceBound = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        inputBarLayout?.clearResources()
        BottomSheetUtil.resetState()
    }

    private fun onChatServiceConnected(service: UjetChatService) {
        chatService = service
        service.coBrowseHost = coBrowseUI
        val chatManager = service.chatManager
        val context = context ?: return
        val presenter = ChatPresenter(
            this, chatManager, Injection.provideLocalRepository(context), Injection.provideUseCaseHandler(),
            GetSelectedMenuId(Injection.provideMenuRepository(context)), ChatPresenter.ChatArguments(ujetContext.menuKey)
        )
        chatPresenter = presenter
        chatAdapter?.dataSource = ChatMessages(service.chatMessageManager)
        service.chatMessageManager.changeListener = object : ChatMessageManager.ChangeListener {
            override fun onChatMessagesChanged() {
                activity?.runOnUiThread { onDataChanged() }
            }
        }
        inputBarLayout?.displaySavedChatInput(chatManager.savedChatInput)
        onDataChanged()
        val menuId = pendingMenuId
        if (menuChanged && menuId != null) {
            pendingMenuId = null
            presenter.resumeChat(menuId)
        }
    }

    /**
     * The chat's messages as the list shows them.
     */
    private class ChatMessages(private val messageManager: ChatMessageManager) : ChatMessageDataSource {
        override val count: Int
            get() = messageManager.chatMessages.size

        override fun getMessageAt(index: Int): ChatMessage? = messageManager.chatMessages.getOrNull(index)

        override fun hasMore(): Boolean = false
    }

    override fun onMessagesPrepended(count: Int) {
        chatAdapter?.onMessagesPrepended(count)
    }

    override fun onDataChanged() {
        chatAdapter?.onDataChanged()
        updateStatus()
    }

    /**
     * Header: the agent's name once assigned, the transfer notice while one runs, else the wait.
     */
    private fun updateStatus() {
        val chat = chatPresenter?.chatManager?.currentChat ?: return
        val last = chatService?.chatMessageManager?.chatMessages?.lastOrNull()
        val text = when {
            last is TransferStartedMessage -> last.message
            chat.status == ChatStatus.Queued -> getString(R.string.ujet_chat_status_queued)
            chat.status == ChatStatus.Finished -> getString(R.string.ujet_chat_notification_ended)
            else -> chatService?.agentManager?.resolveAgent(chat)?.displayName
        }
        statusView?.updateStatus(text)
        // A dismissed chat offers to resume or end it, until a resume is asked for.
        if (last is ChatDismissedChatMessage && chatPresenter?.resumeRequested == false) {
            setDismissViewVisible(true)
            setChatInputVisible(false)
        }
    }

    fun setMenuChanged(changed: Boolean) {
        menuChanged = changed
    }

    /**
     * A menu chosen while the chat runs starts the chat again on that menu.
     */
    fun updateMenuId(menuId: Int) {
        val presenter = chatPresenter
        if (presenter == null) {
            pendingMenuId = menuId
        } else {
            presenter.resumeChat(menuId)
        }
    }

    fun setChatInputVisible(visible: Boolean) {
        val activity = activity ?: return
        inputBarLayout?.setChatInputVisible(activity, visible)
    }

    fun clearChatStatusText() {
        statusView?.updateStatus(null)
    }

    fun setOptionsMenuText(resId: Int) {
        optionsMenuView?.endChatButton?.text = getString(resId)
    }

    fun setDismissViewVisible(visible: Boolean) {
        view?.findViewById<View>(R.id.dismissed_container)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun showAfterHours(visible: Boolean, message: String?) {
        val container = view?.findViewById<View>(R.id.after_hours_container) ?: return
        container.visibility = if (visible) View.VISIBLE else View.GONE
        message?.let { container.findViewById<TextView>(R.id.after_hours_message).text = it }
    }

    fun refreshQuickReplies() {
        val messages = chatService?.chatMessageManager?.chatMessages ?: return
        inputBarLayout?.updateQuickReplyButtons(messages.lastOrNull(), chatMessageRecyclerView = messageRecyclerView)
    }

    fun updateOptionsMenu(canPostChatSurvey: Boolean) {
        shouldShowMenu = canPostChatSurvey || chatPresenter?.chatManager?.isChatActive() == true
        @Suppress("DEPRECATION")
        activity?.invalidateOptionsMenu()
    }

    fun updateDownloadAttachmentView() {
        lifecycleScope.launch { DownloadAttachmentViewUpdater(this@ChatFragment).update() }
    }

    fun updatePostSessionBanner(showBanner: Boolean, initializeView: Boolean) {
        val banner = optInBannerContainer ?: return
        isOptInBannerVisible = showBanner
        banner.visibility = if (showBanner) View.VISIBLE else View.GONE
        if (showBanner && initializeView) {
            banner.viewTreeObserver.addOnGlobalLayoutListener(PostSessionOptInBannerAnimationListener(this))
        }
    }

    fun showEscalationDialog() {
        val context = context ?: return
        val dialog = BasicAlertDialogFragment.newInstance(
            null, context.getString(R.string.ujet_chat_escalate_dialog),
            context.getString(R.string.ujet_chat_escalate), context.getString(R.string.ujet_common_cancel)
        )
        val requestKey = UUID.randomUUID().toString()
        dialog.arguments?.putString("ARG_REQUEST_KEY", requestKey)
        childFragmentManager.setFragmentResultListener(requestKey, this) { key, result ->
            childFragmentManager.clearFragmentResultListener(key)
            if (BasicAlertDialogFragment.getResult(result) == AlertDialogButton.POSITIVE) {
                chatPresenter?.chatManager?.setTransferFlag(true)
            }
        }
        dialog.show(childFragmentManager, "EscalationDialog")
    }

    /**
     * A text quick reply is sent as the user's message, a link one opens its link, an escalation
     * asks first. The buttons hide once one is used.
     */
    override fun onQuickReplyClick(message: VirtualAgentQuickReplyChatMessage, quickReply: QuickReplyButton) {
        when (quickReply) {
            is EscalationButton -> {
                showEscalationDialog()
                return
            }
            is QuickReplyLinkButton -> quickReply.link?.let { openLink(it) }
            else -> {}
        }
        chatPresenter?.chatManager?.sendEndUserMessage(quickReply.title)
        message.quickReplyButtonsVisible = false
        refreshQuickReplies()
    }

    /**
     * Saves the chat's transcript (a PDF) to the cache and opens it.
     */
    fun downloadTranscript(fromChatEnded: Boolean, position: Int) {
        val context = context ?: return
        val chatId = chatPresenter?.chatManager?.currentChat?.id ?: return
        val apiManager = Injection.provideApiManager(context)
        val request = HttpRequest.Builder(apiManager.baseUrl, "chats/{chatId}/transcript", HttpMethod.Get)
            .pathParam("chatId", chatId)
            .apply { cacheDirectory = context.cacheDir }
            .build()
        apiManager.client.enqueue(request, ChatTranscriptResponse::class.java, object : ApiCallback<ChatTranscriptResponse> {
            override fun onResponse(request: HttpRequest, response: ApiResponse<ChatTranscriptResponse>) {
                val file = response.body?.file
                optionsMenuView?.updateDownloadButtonUI(false, file == null)
                if (file != null) {
                    if (!fromChatEnded) BottomSheetUtil.dismissBottomSheet()
                    Toast.makeText(context, R.string.ujet_chat_transcript_downloaded, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(request: HttpRequest, throwable: Throwable) {
                optionsMenuView?.updateDownloadButtonUI(false, true)
            }
        })
    }

    @Suppress("DEPRECATION")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.ujet_menu_chat, menu)
        configuration.menuEnabled = true
    }

    @Suppress("DEPRECATION")
    override fun onPrepareOptionsMenu(menu: Menu) {
        val titleAction = NavigationMenuItemTitleAction(this)
        for (i in 0 until menu.size()) {
            titleAction(menu.getItem(i))
        }
    }

    @Suppress("DEPRECATION")
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        NavigationMenuOptionsAction(this).invoke(item.itemId) || super.onOptionsItemSelected(item)

    public override fun postTitleAnnouncement(title: String) {
        super.postTitleAnnouncement(title)
    }

    private fun openLink(link: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        } catch (e: Exception) {
            Toast.makeText(context, R.string.ujet_common_error, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onContentCardClick(contentCard: ContentCard) {
        contentCard.link?.let { openLink(it) }
    }

    /**
     * An auto-reply button sends its title as the user's message; a link button opens its link.
     */
    override fun onContentCardButtonClick(button: ContentCardButton, contentCard: ContentCard, position: Int) {
        if (button.autoReply == true) {
            button.title?.let { chatPresenter?.chatManager?.sendEndUserMessage(it) }
        }
        button.link?.let { openLink(it) }
    }

    override fun onChatMessageClick(message: ChatMessage?, position: Int) {
        activity?.let { inputBarLayout?.hideKeyboard(it) }
    }

    /**
     * Downloads the message's attachments that are not in the cache yet (as the chat's parser
     * fetches media); the download icon then shows the outcome.
     */
    override fun onOptionsClick(options: ArrayList<MediaFile>, position: Int, title: String) {
        val context = context ?: return
        val apiManager = Injection.provideApiManager(context)
        mediaAdapterPosition = position
        mediaType = title
        val missing = options.filter { it.cacheFilePath?.let { path -> File(path).exists() } != true }
        if (missing.isEmpty()) return onMediaDownloaded(true)
        var pending = missing.size
        var succeeded = true
        for (mediaFile in missing) {
            val request = HttpRequest.Builder(apiManager.baseUrl, "media/{mediaId}", HttpMethod.Get)
                .pathParam("mediaId", mediaFile.mediaId)
                .queryParam("type", title)
                .apply { cacheDirectory = File(context.cacheDir, "ujetFileAttachmentsCache").apply { mkdirs() } }
                .build()
            apiManager.client.enqueue(request, MediaContentResponse::class.java, object : ApiCallback<MediaContentResponse> {
                override fun onResponse(request: HttpRequest, response: ApiResponse<MediaContentResponse>) {
                    val file = response.body?.file
                    if (file != null) mediaFile.cacheFilePath = file.path else succeeded = false
                    if (--pending == 0) onMediaDownloaded(succeeded)
                }

                override fun onFailure(request: HttpRequest, throwable: Throwable) {
                    succeeded = false
                    if (--pending == 0) onMediaDownloaded(false)
                }
            })
        }
    }

    private fun onMediaDownloaded(succeeded: Boolean) {
        isMediaDownloadSucceeded = succeeded
        isDownloadPending = true
        updateDownloadAttachmentView()
    }

    override fun onMessageRetry(message: SendableChatMessage) {
        (message as? EndUserChatMessage)?.let { chatPresenter?.chatManager?.sendEndUserMessage(it.message) }
    }

    override fun onItemRemoved(position: Int) {
        chatAdapter?.notifyItemRemoved(position)
    }

    /**
     * The host app hands the form's address to the library; the form then opens in the sheet.
     */
    override fun onWebFormClick(message: WebFormChatMessage, position: Int) {
        val listener = UjetInternal.getUjetWebFormListener() ?: return
        val form = message.webForm
        val event = hashMapOf<String, Any>("type" to "form_message")
        form.smartActionId?.let { event["smart_action_id"] = it }
        form.externalFormId?.let { event["external_form_id"] = it }
        form.signature?.let { event["signature"] = it }
        listener.ujetWebFormDidReceive(event, object : UjetWebFormCallback {
            override fun onEvent(event: Map<String, Any>) {
                val url = (event["data"] as? Map<*, *>)?.get("url") as? String ?: event["url"] as? String ?: return
                activity?.runOnUiThread { openWebForm(url) }
            }
        })
    }

    private fun openWebForm(url: String) {
        isFormClosed = false
        webFormBottomSheet?.visibility = View.VISIBLE
        webView?.loadUrl(url)
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * The form page reports its completion through window.UjetWebForm.formComplete().
     */
    private inner class WebFormBridge {
        @JavascriptInterface
        fun formComplete() {
            activity?.runOnUiThread {
                isFormClosed = true
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                webFormBottomSheet?.visibility = View.GONE
                lifecycleScope.launch { resetFormClosedAfterDelay() }
            }
        }
    }

    override fun onChatEnded() {
        setChatInputVisible(false)
    }

    override fun onScrollToBottom() {
        messageRecyclerView?.scrollToPosition((chatAdapter?.itemCount ?: 1) - 1)
    }

    companion object {
        /**
         * Lets a form page that posts {type: "form_complete"} close the sheet.
         */
        @JvmStatic
        fun injectFormCompleteScript(fragment: ChatFragment, webView: WebView) {
            if (!fragment.isAdded) return
            webView.evaluateJavascript(
                "window.addEventListener('message', function(e) {" +
                    " if (e.data && e.data.type === 'form_complete') { UjetWebForm.formComplete(); } });",
                null
            )
        }
    }
}
