/*
 * Turns one chat content payload into zero or more ChatMessage objects. It picks the message kind
 * from the payload type, then from who sent it: the end user, a sender whose identity starts with
 * "virtual_agent", or anyone else, who is treated as a human agent. parseMessage is the entry
 * point; it sends notification events to parseNotification and media types to helpers. For
 * human-agent media, those helpers fetch the file through requestMediaFile and deliver the built
 * messages later through chatManager.statusListener. State carries over between calls:
 * transferState follows transfer and member events, and the photo and video counters feed
 * isMediaComplete and the grouping of media. Payloads that yield nothing come back as a null list,
 * an empty list or a list holding null.
 */
package co.lorbemex.android.data.chat

import android.content.Context
import co.lorbemex.android.R
import co.lorbemex.android.api.constant.HttpMethod
import co.lorbemex.android.api.lib.ApiCallback
import co.lorbemex.android.api.lib.ApiResponse
import co.lorbemex.android.api.lib.HttpRequest
import co.lorbemex.android.app.chat.ChatMediaUtil
import co.lorbemex.android.app.chat.TransferState
import co.lorbemex.android.clean.entity.enduser.EndUser
import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.commons.domain.agent.Agent
import co.lorbemex.android.commons.domain.agent.VirtualAgent
import co.lorbemex.android.commons.domain.chat.ContentCard
import co.lorbemex.android.commons.domain.chat.message.ChatButtonMessage
import co.lorbemex.android.commons.domain.chat.message.ChatDismissedChatMessage
import co.lorbemex.android.commons.domain.chat.message.ChatEndedMessage
import co.lorbemex.android.commons.domain.chat.message.ChatMessageContent
import co.lorbemex.android.commons.domain.chat.message.ContentCardChatMessage
import co.lorbemex.android.commons.domain.chat.message.DeflectToEDLButton
import co.lorbemex.android.commons.domain.chat.message.DeflectToEmailButton
import co.lorbemex.android.commons.domain.chat.message.DeflectToVirtualAgentButton
import co.lorbemex.android.commons.domain.chat.message.EndUserChatMessage
import co.lorbemex.android.commons.domain.chat.message.EndUserDocumentChatMessage
import co.lorbemex.android.commons.domain.chat.message.EndUserPhotoChatMessage
import co.lorbemex.android.commons.domain.chat.message.FormCompleteEventChatMessage
import co.lorbemex.android.commons.domain.chat.message.GreetingChatMessage
import co.lorbemex.android.commons.domain.chat.message.HumanAgentChatMessage
import co.lorbemex.android.commons.domain.chat.message.HumanAgentDocumentChatMessage
import co.lorbemex.android.commons.domain.chat.message.HumanAgentPhotoChatMessage
import co.lorbemex.android.commons.domain.chat.message.HumanAgentVideoChatMessage
import co.lorbemex.android.commons.domain.chat.message.NotificationMessage
import co.lorbemex.android.commons.domain.chat.message.QuickReplyButton
import co.lorbemex.android.commons.domain.chat.message.TransferFailedMessage
import co.lorbemex.android.commons.domain.chat.message.TransferStartedMessage
import co.lorbemex.android.commons.domain.chat.message.VideoChatMessage
import co.lorbemex.android.commons.domain.chat.message.VirtualAgentChatMessage
import co.lorbemex.android.commons.domain.chat.message.VirtualAgentDocumentChatMessage
import co.lorbemex.android.commons.domain.chat.message.VirtualAgentPhotoChatMessage
import co.lorbemex.android.commons.domain.chat.message.VirtualAgentQuickReplyButtonsChatMessage
import co.lorbemex.android.commons.domain.chat.message.VirtualAgentQuickReplyListChatMessage
import co.lorbemex.android.commons.domain.chat.message.VirtualAgentVideoChatMessage
import co.lorbemex.android.commons.domain.chat.message.WebFormChatMessage
import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage
import co.lorbemex.android.commons.libs.uson.Serializer
import co.lorbemex.android.commons.libs.uson.Uson
import co.lorbemex.android.data.UjetContext
import co.lorbemex.android.data.model.MediaContentResponse
import co.lorbemex.android.data.model.UserData
import co.lorbemex.android.data.repository.ChatLocalIdGenerator
import co.lorbemex.android.data.repository.UploadRepository
import co.lorbemex.android.libs.logger.Logger
import co.lorbemex.android.service.chat.ChatManager
import co.lorbemex.android.service.chat.ChatMessageManager
import co.lorbemex.android.service.common.AgentManager
import java.io.File
import java.util.Date

/**
 * Parses content payloads from the chat backend into [ChatMessage]s and dispatches them.
 */
class ChatMessageParser(
    val context: Context,
    serializer: Uson,
    val chatMessageManager: ChatMessageManager,
    val uploadRepository: UploadRepository,
    val ujetContext: UjetContext,
    val agentManager: AgentManager,
    val chatManager: ChatManager,
    val chatLocalIdGenerator: ChatLocalIdGenerator,
) {
    /**
     * Exposes the constructor's Uson under its Serializer type.
     */
    val serializer: Serializer = serializer

    // Chat lifecycle flags
    var endUser: EndUser? = null
    /**
     * parseNotification reads this flag and passes it into each ChatEndedMessage; endUser above
     * supplies the name that replaces greeting placeholders, or "Customer" when it is null.
     */
    var chatEnded = false

    // Media download counters
    var photoFailureCount = 0
    /**
     * isMediaComplete compares each count with the failure count of the same media type.
     * requestMediaFile raises the failure counters, and photoMessages and videoMessages test
     * photoCount + videoCount to decide whether to try joining an existing group.
     */
    var photoCount = 0
    var videoFailureCount = 0
    var videoCount = 0

    // Internal mutable states
    var transferState: TransferState = TransferState.NONE
    /**
     * Moved only by parseNotification. transferStarted sets TRANSFER_STARTED; transferAccepted,
     * escalationAccepted and transferFailed set TRANSFER_FINISHED; memberLeft turns
     * TRANSFER_STARTED into COLD_TRANSFER_INITIATED when no agents have joined. The value persists
     * between payloads, so the order of events decides what memberLeft means.
     */
    var lastIndex = -1
    var lastMessageId = -1L


    /**
     * Dispatches on content.type; a null or unknown type gives null. memberIdentity is compared
     * with endUserIdentity to tell who sent the payload, and a non-null data overrides the
     * sender's id, name and avatar. For audio, document, photo and video payloads from a human
     * agent, the result is only what exists when the download call returns; the full messages go
     * to chatManager.statusListener.
     */
    fun parseMessage(
        chatId: String,
        content: ChatMessageContent,
        memberIdentity: String,
        timestamp: Date,
        serialTime: Long,
        endUserIdentity: String,
        data: UserData?
    ): List<ChatMessage?>? {
        return when (content.type ?: return null) {
            "content_card" -> {
                val cards: List<ContentCard>? = content.cards
                // Both a null and an empty card list give null, so a card message always holds at
                // least one card.
                if (cards.isNullOrEmpty()) return null

                listOf(
                    ContentCardChatMessage.createSent(
                        content.localId,
                        chatId,
                        timestamp,
                        cards,
                        content.memberIdentity,
                        serialTime
                    )
                )
            }

            "inline_button" -> {
                // A missing button list gives null, so the !! below only runs on a list that was
                // just checked.
                val chatButtons: List<ChatButtonMessage>? = content.buttons ?: return null
                val buttons = mutableListOf<QuickReplyButton>()
                // Buttons that fromChatButtonMessage maps to null are dropped, so three payload
                // buttons with one unmappable give a message with two, and the list may even end
                // up empty.
                for (chatButton in chatButtons!!) {
                    QuickReplyButton.fromChatButtonMessage(chatButton)?.let { buttons.add(it) }
                }
                // Built as a list-style quick reply. The agent comes from data when given, with
                // chatId.toInt() as the id fallback, which then requires a numeric chatId;
                // otherwise it is the current chat's virtual agent, which may be null.
                val vaActionMessage = VirtualAgentQuickReplyListChatMessage(
                    chatLocalIdGenerator.counter.incrementAndGet(),
                    chatId,
                    timestamp,
                    content.title,
                    buttons,
                    if (data == null) chatManager.currentChat?.virtualAgent else VirtualAgent(
                        data.id ?: chatId.toInt(), data.name.orEmpty(), data.avatar.orEmpty()
                    ),
                    serialTime
                )
                return listOf<ChatMessage?>(vaActionMessage)
            }

            "sticky_button" -> {
                val chatButtons: List<ChatButtonMessage>? = content.buttons ?: return null
                val buttons = mutableListOf<QuickReplyButton>()
                for (chatButton in chatButtons!!) {
                    QuickReplyButton.fromChatButtonMessage(chatButton)?.let { buttons.add(it) }
                }
                // Same steps as inline_button; only the message class differs, giving a
                // buttons-style quick reply.
                val vaActionMessage = VirtualAgentQuickReplyButtonsChatMessage(
                    chatLocalIdGenerator.counter.incrementAndGet(),
                    chatId,
                    timestamp,
                    content.title,
                    buttons,
                    if (data == null) chatManager.currentChat?.virtualAgent else VirtualAgent(
                        data.id ?: chatId.toInt(), data.name.orEmpty(), data.avatar.orEmpty()
                    ),
                    serialTime
                )
                return listOf(vaActionMessage)
            }

            "noti" -> parseNotification(chatId, timestamp, memberIdentity, content, serialTime, data)
            "markdown_template", "text_template" -> {
                // The text must be non-null by the time the placeholder loop runs, because it is
                // dereferenced with !! there.
                var greetingText = content.content
                val realEndUserName = endUser?.name ?: "Customer"

                // A greeting override from the custom data replaces the greeting text
                val greetingTextOverride: Any? =
                    ujetContext.customData?.getData()?.get("external_chat_transfer")?.get("greeting_override")
                // Any non-null override wins over the payload text and is turned into text with
                // toString.
                if (greetingTextOverride != null) {
                    greetingText = greetingTextOverride.toString()
                }

                // Each placeholder form is replaced in turn with the end user's name; for example,
                // "Hi {{END_USER}}" with no endUser set becomes "Hi Customer".
                for (endUserPlaceholder in END_USER_PLACEHOLDERS) {
                    while (greetingText!!.contains(endUserPlaceholder)) {
                        greetingText = greetingText.replace(endUserPlaceholder, realEndUserName)
                    }
                }

                // Stays empty when the end user sent the template, so only agent greetings are
                // labelled.
                var agentNameLabel = ""

                // A sender whose identity starts with "virtual_agent" gets the virtual agent
                // label, and any other non-end-user sender gets the human agent label.
                if (!(endUserIdentity == memberIdentity)) {
                    agentNameLabel = context.getString(
                        if (memberIdentity.startsWith("virtual_agent")) R.string.ujet_chat_virtual_agent
                        else R.string.ujet_chat_human_agent
                    )
                }

                // The last argument is true only for markdown_template, so text_template greetings
                // are plain text.
                val greetingMessage = GreetingChatMessage(
                    chatLocalIdGenerator.counter.incrementAndGet(),
                    chatId,
                    timestamp,
                    greetingText,
                    serialTime,
                    agentNameLabel,
                    content.type == "markdown_template"
                )
                return listOf(greetingMessage)
            }

            "text", "markdown" -> return listOf(
                buildGenericMessage(
                    content,
                    chatId,
                    timestamp,
                    memberIdentity,
                    serialTime,
                    endUserIdentity,
                    data
                )
            )

            "form_complete" -> {
                val formSignature = content.signature
                // The form signature and the result fields of content.data are passed on as they
                // are; each of those fields is null when content.data itself is absent.
                val formCompleteMessage = FormCompleteEventChatMessage.createPending(
                    formSignature,
                    content.data?.status,
                    content.data?.smartActionId,
                    content.data?.details?.errorCode,
                    content.data?.details?.message,
                    content.data?.timestamp,
                    content.localId,
                    timestamp
                )
                return listOf<ChatMessage?>(formCompleteMessage)
            }

            "form" -> {
                // Without a form object the payload gives null.
                val webForm = content.form ?: return null

                // Copies the payload signature onto the form object itself, so the form held by
                // content changes too.
                webForm.signature = content.signature

                return listOf(
                    WebFormChatMessage.createSent(
                        content.localId,
                        chatId,
                        timestamp,
                        webForm,
                        content.memberIdentity,
                        serialTime
                    )
                )
            }

            "audio", "document" -> return documentMessages(
                chatId,
                timestamp,
                memberIdentity,
                content,
                serialTime,
                endUserIdentity,
                data
            )

            "image", "photo" -> return photoMessages(
                chatId,
                timestamp,
                memberIdentity,
                content,
                serialTime,
                endUserIdentity,
                data
            )

            "video" -> return videoMessages(
                chatId,
                timestamp,
                memberIdentity,
                content,
                serialTime,
                endUserIdentity,
                data
            )

            else -> return null
        }
    }

    /**
     * Maps content.event to at most one message, with text from string resources, and updates
     * transfer, agent and task state in the parser and managers along the way. Most paths end in a
     * one-element list whose element is null for unknown events or unmatched sub-reasons. The
     * escalationDeflected branch can instead return early, with listOf(null), an empty list or a
     * plain virtual agent message, which skips the visibility filter at the end.
     */
    fun parseNotification(
        chatId: String,
        timestamp: Date,
        memberIdentity: String,
        content: ChatMessageContent,
        serialTime: Long,
        data: UserData?
    ): List<ChatMessage?>? {
        // Stays null for events that build no message, so the filter at the end then returns
        // listOf(null).
        var message: ChatMessage? = null
        when (content.event) {
            "transferStarted" -> {
                // Marks the transfer as started, so a later memberLeft with no joined agents can
                // be read as a cold transfer.
                transferState = TransferState.TRANSFER_STARTED
                val agent: Agent? = content.agent
                message = TransferStartedMessage(
                    chatLocalIdGenerator.nextId(),
                    chatId,
                    timestamp,
                    String.format(
                        context.getString(R.string.ujet_chat_notification_transfer_start),
                        agent?.displayName
                    ),
                    serialTime
                )
            }

            "transferAccepted", "escalationAccepted" -> {
                transferState = TransferState.TRANSFER_FINISHED
                // Accepted transfers and accepted escalations end the transfer state alike;
                // toAgent wins over toVirtualAgent when both are present.
                val joinedAgent: Agent? = content.toAgent ?: content.toVirtualAgent
                // The agent who took the chat joins it (the header names them).
                joinedAgent?.let { agentManager.recordAgent(it) }
                val joinedText = String.format(
                    context.getString(R.string.ujet_chat_notification_agent_joined),
                    joinedAgent?.displayName
                )
                // The virtual agent settings are requested again for the chat's menu and language
                // only when a current chat exists.
                val currentChat = chatManager.currentChat
                if (currentChat != null) {
                    chatManager.getVirtualAgentSettings(
                        currentChat.menuId, currentChat.language
                    )
                }
                message = NotificationMessage(
                    chatLocalIdGenerator.nextId(),
                    chatId,
                    timestamp,
                    joinedText,
                    content.memberIdentity,
                    serialTime
                )
            }

            "transferFailed" -> {
                // A failed transfer also ends the transfer state, so a later memberLeft cannot
                // mark a cold transfer.
                transferState = TransferState.TRANSFER_FINISHED
                message =
                    TransferFailedMessage(chatLocalIdGenerator.nextId(), timestamp, chatId, serialTime)
            }

            "memberLeft" -> {
                // Runs before the joinedAgents check below, so whatever this call changes in
                // agentManager is seen by that check.
                agentManager.markIdentityActive(content.memberIdentity)
                // Example: transferStarted arrives, no agent joins, and then memberLeft finds
                // joinedAgents empty and sets COLD_TRANSFER_INITIATED. In any other state this
                // check changes nothing.
                if (transferState == TransferState.TRANSFER_STARTED && agentManager.joinedAgents
                        .isEmpty()
                ) {
                    // from now on, "memberLeft" event indicates cold transfer
                    transferState = TransferState.COLD_TRANSFER_INITIATED
                }
                message = NotificationMessage(
                    chatLocalIdGenerator.nextId(),
                    chatId,
                    timestamp,
                    String.format(
                        context.getString(R.string.ujet_chat_notification_agent_left),
                        content.memberName
                    ),
                    content.memberIdentity,
                    serialTime
                )
            }

            "chatEnded" -> {
                val chatEndedString = context.getString(R.string.ujet_chat_notification_ended)
                // content.timeout and the parser's chatEnded flag travel with the message.
                message = ChatEndedMessage(
                    chatLocalIdGenerator.nextId(),
                    chatId,
                    timestamp,
                    content.timeout,
                    chatEndedString,
                    serialTime,
                    chatEnded
                )
            }

            "chatEndedWithPostSession" -> {
                // Same ended text as chatEnded, but as a plain NotificationMessage, which the
                // filter at the end can drop.
                message = NotificationMessage(
                    chatLocalIdGenerator.nextId(),
                    chatId,
                    timestamp,
                    context.getString(R.string.ujet_chat_notification_ended),
                    content.memberIdentity,
                    serialTime
                )
            }

            "chatDismissed" -> {
                // Carries content.status; this method supplies no text for it.
                message = ChatDismissedChatMessage(
                    chatLocalIdGenerator.nextId(), chatId, timestamp, serialTime, content.status
                )
            }

            "photoRequested" -> {
                // The photo, video, screenshot, cobrowse and verification cases below differ only
                // in the string resource they use.
                message = NotificationMessage(
                    chatLocalIdGenerator.nextId(),
                    chatId,
                    timestamp,
                    context.getString(R.string.ujet_chat_notification_photo_requested),
                    content.memberIdentity,
                    serialTime
                )
            }

            "videoRequested" -> {
                message = NotificationMessage(
                    chatLocalIdGenerator.nextId(),
                    chatId,
                    timestamp,
                    context.getString(R.string.ujet_chat_notification_video_requested),
                    content.memberIdentity,
                    serialTime
                )
            }

            "screenshotRequested" -> {
                message = NotificationMessage(
                    chatLocalIdGenerator.nextId(),
                    chatId,
                    timestamp,
                    context.getString(R.string.ujet_chat_notification_screenshot_requested),
                    content.memberIdentity,
                    serialTime
                )
            }

            "cobrowseStarted" -> {
                message = NotificationMessage(
                    chatLocalIdGenerator.nextId(),
                    chatId,
                    timestamp,
                    context.getString(R.string.ujet_chat_notification_cobrowse_session_started),
                    content.memberIdentity,
                    serialTime
                )
            }

            "cobrowseFailed" -> {
                message = NotificationMessage(
                    chatLocalIdGenerator.nextId(),
                    chatId,
                    timestamp,
                    context.getString(R.string.ujet_chat_notification_cobrowse_session_failed),
                    content.memberIdentity,
                    serialTime
                )
            }

            "cobrowseEnded" -> {
                message = NotificationMessage(
                    chatLocalIdGenerator.nextId(),
                    chatId,
                    timestamp,
                    context.getString(R.string.ujet_chat_notification_cobrowse_session_ended),
                    content.memberIdentity,
                    serialTime
                )
            }

            "cobrowseRequestedFromAgent" -> {
                // Formats with the requesting agent's name, while the transfer texts use
                // displayName.
                val agentRequester: Agent? = content.agent
                message = NotificationMessage(
                    chatLocalIdGenerator.nextId(),
                    chatId,
                    timestamp,
                    String.format(
                        context.getString(R.string.ujet_chat_notification_cobrowse_session_request_received),
                        agentRequester?.name
                    ),
                    content.memberIdentity,
                    serialTime
                )
            }

            "cobrowseRequestedFromEndUser" -> {
                message = NotificationMessage(
                    chatLocalIdGenerator.nextId(),
                    chatId,
                    timestamp,
                    context.getString(R.string.ujet_chat_notification_cobrowse_session_request_sent),
                    content.memberIdentity,
                    serialTime
                )
            }

            "verificationRequested" -> {
                message = NotificationMessage(
                    chatLocalIdGenerator.nextId(),
                    chatId,
                    timestamp,
                    context.getString(R.string.ujet_chat_notification_verification),
                    content.memberIdentity,
                    serialTime
                )
            }

            "formCompleted" -> {
                // A missing form title becomes an empty string, so the formatted text keeps its
                // fixed part.
                val safeFormTitle = content.formTitle ?: ""
                message = NotificationMessage(
                    chatLocalIdGenerator.nextId(),
                    chatId,
                    timestamp,
                    String.format(
                        context.getString(R.string.ujet_chat_form_submit_success_message),
                        safeFormTitle
                    ),
                    content.memberIdentity,
                    serialTime
                )
            }

            "taskVaStarted" -> {
                // The chat manager's transfer flag stays set while a task virtual agent runs;
                // taskVaFinished clears it.
                chatManager.setTransferFlag(true)
                message = NotificationMessage(
                    chatLocalIdGenerator.nextId(),
                    chatId,
                    timestamp,
                    context.getString(
                        R.string.ujet_chat_task_va_started,
                        content.agent?.name,
                        content.name
                    ),
                    content.memberIdentity,
                    serialTime
                )
            }

            "taskVaFinished" -> {
                // Cleared for every finish reason, even when no message is built below.
                chatManager.setTransferFlag(
                    false
                )
                val vaName = content.name
                val agentName: String? = content.agent?.name

                // Each known reason formats its own string with the virtual agent name, then the
                // agent name. cancelled and interrupted share one string, and any other reason
                // leaves message null.
                when (content.reason) {
                    "finished" -> message = NotificationMessage(
                        chatLocalIdGenerator.nextId(),
                        chatId,
                        timestamp,
                        context.getString(
                            R.string.ujet_chat_task_va_finished,
                            vaName,
                            agentName
                        ),
                        content.memberIdentity,
                        serialTime
                    )

                    "dismissed" -> message = NotificationMessage(
                        chatLocalIdGenerator.nextId(),
                        chatId,
                        timestamp,
                        context.getString(
                            R.string.ujet_chat_task_va_dismissed,
                            vaName,
                            agentName
                        ),
                        content.memberIdentity,
                        serialTime
                    )

                    "failed" -> message = NotificationMessage(
                        chatLocalIdGenerator.nextId(),
                        chatId,
                        timestamp,
                        context.getString(
                            R.string.ujet_chat_task_va_failed,
                            vaName,
                            agentName
                        ),
                        content.memberIdentity,
                        serialTime
                    )

                    "cancelled", "interrupted" -> message = NotificationMessage(
                        chatLocalIdGenerator.nextId(),
                        chatId,
                        timestamp,
                        context.getString(
                            R.string.ujet_chat_task_va_interrupted,
                            vaName,
                            agentName
                        ),
                        content.memberIdentity,
                        serialTime
                    )

                    else -> {}
                }
            }

            "escalationStarted" -> when (content.escalationReason) {
                "by_end_user_ask", "by_end_user_message", "by_virtual_agent", "could_not_resume", "unknown" ->
                    message = NotificationMessage(
                        chatLocalIdGenerator.nextId(),
                        chatId,
                        timestamp,
                        context.getString(R.string.ujet_chat_notification_va_escalation),
                        content.memberIdentity,
                        serialTime
                    )

                "payload_failure" ->
                    message = NotificationMessage(
                        chatLocalIdGenerator.nextId(),
                        chatId,
                        timestamp,
                        context.getString(R.string.ujet_chat_va_payload_failure),
                        content.memberIdentity,
                        serialTime
                    )

                else -> {}
            }

            "escalationFailed" -> message = NotificationMessage(
                chatLocalIdGenerator.nextId(),
                chatId,
                timestamp,
                context.getString(R.string.ujet_chat_notification_va_escalation_failed),
                content.memberIdentity,
                serialTime
            )

            "escalationDeflected" -> {
                // Only after_hours and over_capacity deflections are handled; other or missing
                // types leave message null.
                when (content.deflection?.type) {
                    "after_hours", "over_capacity" -> {
                        // These deflections need a virtual agent sender and an escalation id;
                        // without them the payload is logged and listOf(null) is returned at once.
                        if (!memberIdentity.startsWith("virtual_agent")
                            || content.escalationId == null
                        ) {
                            Logger.warning("escalationDeflected not handled: $content")
                            return listOf(null)
                        }

                        // Same agent choice as the other virtual agent paths: data wins, else the
                        // current chat's virtual agent.
                        val vaAgent: VirtualAgent? =
                            if (data == null) chatManager.currentChat?.virtualAgent
                            else VirtualAgent(
                                data.id ?: chatId.toInt(), data.name.orEmpty(), data.avatar.orEmpty()
                            )

                        // After hours with no options yields a plain virtual agent text with no
                        // buttons. It is returned directly, so the visibility filter at the end
                        // does not apply.
                        if (content.deflection?.type == "after_hours" && content.deflection?.options == null) {
                            val deflectionMessage = VirtualAgentChatMessage(
                                chatLocalIdGenerator.nextId(),
                                chatId,
                                timestamp,
                                context.getString(R.string.ujet_chat_va_payload_failure_no_deflection),
                                vaAgent,
                                serialTime
                            )
                            return listOf<ChatMessage?>(deflectionMessage)
                        } else {
                            val deflectionMessage: String
                            // Buttons are added in a fixed order: email, then external links, then
                            // the virtual agent button last.
                            val replyButtons = arrayListOf<QuickReplyButton>()

                            // Add email button
                            if (content.deflection?.options?.email == true) {
                                // The email button carries the deflection type, the current chat's
                                // email and the escalation id. If the type or the id is null at
                                // this point, the whole method returns an empty list.
                                replyButtons.add(
                                    DeflectToEmailButton(
                                        context.getString(R.string.ujet_chat_va_continue_email),
                                        content.deflection?.type ?: return emptyList(),
                                        chatManager.currentChat?.email,
                                        content.escalationId ?: return emptyList(),
                                    )
                                )
                            }
                            if (content.deflection?.options?.externalDeflectionLink?.enabled == true) {
                                // Adds one button per rendered link. A link missing its display
                                // name or url, or a missing deflection type, skips only that link,
                                // because return@forEach ends just the current step.
                                content.deflection?.options?.externalDeflectionLink?.deflectionLinkRendered?.forEach {
                                    val linkLabel = it.displayName ?: return@forEach
                                    val dType = content.deflection?.type ?: return@forEach
                                    val link = it.url ?: return@forEach
                                    replyButtons.add(DeflectToEDLButton(linkLabel, dType, link))
                                }
                            }

                            // Add VA button
                            val vaButtonLabel = context.getString(R.string.ujet_chat_va_continue_va)
                            if (content.escalationId != null) {
                                replyButtons.add(
                                    DeflectToVirtualAgentButton(
                                        vaButtonLabel,
                                        content.escalationId ?: return emptyList()
                                    )
                                )
                            } else {
                                return emptyList()
                            }


                            // After hours picks one of two fixed texts, while over capacity
                            // formats a wait time in minutes. An escalation reason of
                            // payload_failure selects the payload-failure variant in both cases.
                            if (content.deflection?.type == "after_hours") {
                                deflectionMessage = context.getString(
                                    if (content.escalationReason == "payload_failure") R.string.ujet_chat_va_payload_failure_after_hours else R.string.ujet_chat_va_after_hours_deflect
                                )
                            } else {
                                // Integer division by 60, with a missing estimate counted as 0;
                                // for example, 150 gives 2 and 45 gives 0.
                                val waitTImeInMins = (content.deflection?.waitEstimation ?: 0) / 60
                                // Shows at least one minute, so 45 or a missing estimate displays
                                // 1.
                                val minimumMins = waitTImeInMins.coerceAtLeast(1)
                                deflectionMessage = if (content.escalationReason == "payload_failure") {
                                    String.format(
                                        context.getString(R.string.ujet_chat_va_payload_failure_overcap),
                                        minimumMins
                                    )
                                } else {
                                    String.format(
                                        context.getString(R.string.ujet_chat_va_overcap_deflect),
                                        minimumMins
                                    )
                                }
                            }
                            // Unlike the early returns above, this message reaches the filter at
                            // the end of the method.
                            message = VirtualAgentQuickReplyListChatMessage(
                                chatLocalIdGenerator.nextId(),
                                chatId,
                                timestamp,
                                deflectionMessage,
                                replyButtons,
                                vaAgent,
                                serialTime
                            )
                        }
                    }

                    else -> {}
                }
            }

            "custom" -> message = NotificationMessage(
                chatLocalIdGenerator.nextId(),
                chatId,
                timestamp,
                content.content,
                content.memberIdentity,
                serialTime,
                true
            )

            else -> {}
        }

        // Notification messages are shown only when they have text and VA-to-VA system messages are visible
        return listOf(
            if (message is NotificationMessage && (message.message.isEmpty() || content.vaToVaSystemMessageVisibility != true)) null
            else message
        )
    }

    /**
     * Builds one text message for text and markdown payloads, choosing the class by sender: the
     * end user when the identities match, a virtual agent when memberIdentity starts with
     * "virtual_agent", and a human agent otherwise. End-user messages reuse content.localId, while
     * agent messages take a fresh id from the shared counter. For agents the markdown flag is true
     * only when the type is "markdown".
     */
    private fun buildGenericMessage(
        content: ChatMessageContent,
        chatId: String,
        timestamp: Date,
        memberIdentity: String,
        serialTime: Long,
        endUserIdentity: String,
        data: UserData?
    ): ChatMessage {
        return if (endUserIdentity == memberIdentity) {

            EndUserChatMessage.createSent(
                content.localId,
                chatId,
                timestamp,
                content.content,
                serialTime
            )
        } else if (memberIdentity.startsWith("virtual_agent")) {
            val vaAgent: VirtualAgent? = if (data == null) {
                chatManager.currentChat?.virtualAgent
            } else {
                VirtualAgent(
                    data.id ?: chatId.toInt(), data.name.orEmpty(), data.avatar.orEmpty()
                )
            }
            VirtualAgentChatMessage(
                chatLocalIdGenerator.counter.incrementAndGet(),
                chatId,
                timestamp,
                content.content,
                vaAgent,
                serialTime,
                content.type == "markdown"
            )
        } else {
            val agent: Agent? = if (data == null) {
                // Without data, the human agent is looked up by identity among agents already held
                // by agentManager and is null when none matches. With data, the name and avatar
                // are taken as given, and the id falls back to chatId.toInt().
                agentManager.agentsByIdentity[memberIdentity]
            } else Agent(data.id ?: chatId.toInt(), data.name, data.avatar)
            val humanAgentChatMessage = HumanAgentChatMessage(
                chatLocalIdGenerator.counter.incrementAndGet(),
                chatId,
                timestamp,
                content.content,
                agent,
                serialTime,
                content.groupMessageId,
                content.type == "markdown"
            )
            // Human agent text messages get sub index 0, while the photo, video and document
            // messages below use 1, 2 and 3.
            humanAgentChatMessage.assignSubIndex(0)
            humanAgentChatMessage
        }
    }

    /**
     * Handles audio and document payloads. End-user and virtual agent documents are built at once
     * from content.document, which is usable only when it and its fileType are both present;
     * otherwise the document entry is null. Human agent documents are downloaded first, so their
     * messages arrive through onChatsLoaded.
     */
    private fun documentMessages(
        chatId: String,
        timestamp: Date,
        memberIdentity: String,
        content: ChatMessageContent,
        serialTime: Long,
        endUserIdentity: String,
        data: UserData?
    ): List<ChatMessage?>? {
        val documentInner = content.document
        val fileType = documentInner?.fileType
        val mediaFile: MediaFile? = if (documentInner != null && fileType != null) {
            MediaFile.createRemote(
                content.localId, fileType, MediaFile.Status.Uploaded, documentInner.fileName,
                documentInner.url
            )
        } else null

        // An end-user document without a usable mediaFile gives listOf(null).
        if (endUserIdentity == memberIdentity) {
            val endUserDocumentMessage = if (mediaFile != null) {
                EndUserDocumentChatMessage.createSent(
                    content.localId, chatId, timestamp, mediaFile,
                    serialTime
                )
            } else null

            return listOf(endUserDocumentMessage)
        } else if (memberIdentity.startsWith("virtual_agent")) {
            val vaAgent: VirtualAgent? = if (data == null) {
                chatManager.currentChat?.virtualAgent
            } else {
                VirtualAgent(
                    data.id ?: chatId.toInt(), data.name.orEmpty(), data.avatar.orEmpty()
                )
            }

            // The title and document messages share content.localId, and the title message is kept
            // even when its text is empty.
            val message = VirtualAgentChatMessage(
                content.localId,
                chatId,
                timestamp,
                content.title,
                vaAgent,
                serialTime
            )
            val vaDocumentMessage = if (mediaFile != null) {
                VirtualAgentDocumentChatMessage.createSent(
                    content.localId, chatId, timestamp, mediaFile, vaAgent,
                    serialTime
                )
            } else null

            return listOf(message, vaDocumentMessage)
        } else {
            // Set by the download callback; stays null until the media file has arrived
            var messages: List<ChatMessage?>? = null
            // On success, the media type is resolved from the payload type and the downloaded file
            // name, the cache path is recorded, and the messages are built and handed to the
            // status listener.
            requestMediaFile(
                content.mediaId, content.type,
                { file, name ->
                    val mediaFileType = resolveMediaType(this, content.type, name)
                    val mediaFileRemote = MediaFile.createRemote(
                        content.localId,
                        mediaFileType,
                        MediaFile.Status.Uploaded,
                        name
                    )
                    mediaFileRemote.cacheFilePath = file.absolutePath

                    val senderAgent: Agent? = if (data == null) agentManager.agentsByIdentity[memberIdentity]
                    else Agent(data.id ?: chatId.toInt(), data.name, data.avatar)
                    val humanAgentMessage = HumanAgentChatMessage(
                        content.localId,
                        chatId,
                        timestamp,
                        content.title,
                        senderAgent,
                        serialTime,
                        content.groupMessageId
                    )
                    val humanAgentDocumentMessage = HumanAgentDocumentChatMessage.createSent(
                        content.localId,
                        chatId,
                        timestamp,
                        mediaFileRemote,
                        senderAgent,
                        serialTime,
                        content.groupMessageId
                    )
                    humanAgentDocumentMessage.assignSubIndex(3)

                    // An empty title drops the text message, so a document without a title yields
                    // only the document message.
                    messages = if (humanAgentMessage.message.isEmpty()) listOf(humanAgentDocumentMessage)
                    else listOf(humanAgentMessage, humanAgentDocumentMessage)

                    // This listener call is how the downloaded messages reach the app when the
                    // callback runs after requestMediaFile has returned.
                    chatManager.statusListener?.onChatsLoaded(messages)
                },
                {
                    Logger.warning(
                        "Failed to get media file content for media id: %d",
                        content.mediaId
                    )
                })
            // Returns whatever the callback had set by the time requestMediaFile returned; when
            // the request was skipped, failed or has not finished, this is null.
            return messages
        }
    }

    /**
     * Handles image and photo payloads. An end user's photo is the media file that
     * uploadRepository holds for content.mediaId, and gives null if there is none. A virtual agent
     * photo is built from content.image. A human agent photo is downloaded and then either
     * appended to the latest photo message of the same group or built as a new message pair.
     */
    private fun photoMessages(
        chatId: String,
        timestamp: Date,
        memberIdentity: String,
        content: ChatMessageContent,
        serialTime: Long,
        endUserIdentity: String,
        data: UserData?
    ): List<ChatMessage?>? {
        if (endUserIdentity == memberIdentity) {
            // Only the media id is used to find the end user's photo, and content.localId becomes
            // the message id.
            val sentMediaFile = uploadRepository.getMediaFileByMediaId(content.mediaId) ?: return null
            return listOf(
                EndUserPhotoChatMessage.createSent(
                    content.localId,
                    chatId,
                    timestamp,
                    sentMediaFile,
                    serialTime
                )
            )
        } else if (memberIdentity.startsWith("virtual_agent")) {
            // A virtual agent photo payload without content.image gives null.
            val remoteImage = content.image ?: return null

            val vaAgent: VirtualAgent? = if (data == null) {
                chatManager.currentChat?.virtualAgent
            } else {
                VirtualAgent(
                    data.id ?: chatId.toInt(),
                    data.name.orEmpty(),
                    data.avatar.orEmpty()
                )
            }
            // The remote file gets local id 0 and type Photo whatever the image's file name.
            val mediaFileRemote: MediaFile = MediaFile.createRemote(
                0,
                MediaFile.Type.Photo,
                MediaFile.Status.Uploaded,
                remoteImage.fileName,
                remoteImage.url
            )

            // The title and photo messages each take their own id from the shared counter, the
            // title first.
            val vaMessage = VirtualAgentChatMessage(
                chatLocalIdGenerator.counter.incrementAndGet(),
                chatId,
                timestamp,
                content.title,
                vaAgent,
                serialTime
            )

            val vaPhotoMessage: VirtualAgentPhotoChatMessage = VirtualAgentPhotoChatMessage.createSent(
                chatLocalIdGenerator.counter.incrementAndGet(),
                chatId,
                timestamp,
                mediaFileRemote,
                vaAgent,
                serialTime
            )
            // An empty title drops the text message, so only the photo message remains.
            return if (vaMessage.message.isEmpty()) listOf(vaPhotoMessage)
            else listOf(vaMessage, vaPhotoMessage)
        } else {
            // Set by the download callback; stays null until the media file has arrived
            var messages: List<ChatMessage?>? = null
            // The payload type is kept for the callback, where it picks the media type and the
            // completeness check.
            val mediaType = content.type
            requestMediaFile(
                content.mediaId, mediaType, { file, name ->
                    val mediaFileType = resolveMediaType(this, mediaType, name)
                    val mediaFileRemote = MediaFile.createRemote(
                        content.localId,
                        mediaFileType, MediaFile.Status.Uploaded, name
                    )
                    mediaFileRemote.cacheFilePath = file.absolutePath

                    // Grouping is tried only when photoCount + videoCount exceeds 1; for example,
                    // 1 + 1 = 2 tries it, while 1 + 0 goes straight to a new message.
                    if (photoCount + videoCount > 1) {
                        // Append to the latest photo message of the same group
                        var humanAgentPhotoMessage: HumanAgentPhotoChatMessage? = null
                        val groupMessageKey = content.groupMessageId

                        // Walks the history from newest to oldest and stops at the first photo
                        // message of any group, using it only if its groupMessageId equals the
                        // payload's. Example: if the newest photo message is in group g1, a g1
                        // payload appends to it, but a g2 payload gets a new message even when an
                        // older g2 photo message exists further back.
                        for (i in chatMessageManager.chatMessages.indices.reversed()) {
                            val message = chatMessageManager.chatMessages[i]
                            if (message is HumanAgentPhotoChatMessage) {
                                if (message.groupMessageId == groupMessageKey) {
                                    humanAgentPhotoMessage = message
                                }
                                break
                            }
                        }

                        // A null list, from no match or a matched message without files, sends the
                        // file on to a new message below, which gets its own list.
                        var isNewMessage = false
                        val mediaFiles: ArrayList<MediaFile>? = humanAgentPhotoMessage?.mediaFiles
                        val safeFiles: ArrayList<MediaFile>
                        if (mediaFiles == null) {
                            isNewMessage = true
                            safeFiles = ArrayList()
                        } else {
                            safeFiles = mediaFiles
                        }

                        // The file is added to the matched message's own list, so the message
                        // already held by chatMessageManager changes in place.
                        safeFiles.add(mediaFileRemote)
                        humanAgentPhotoMessage?.mediaFiles = safeFiles
                        // The grouped message's visibility is recomputed from isMediaComplete on
                        // each appended file.
                        humanAgentPhotoMessage?.isVisible = isMediaComplete(this, mediaType)
                        // After appending to an existing message, only the change listener is told
                        // and the callback ends, so nothing goes to onChatsLoaded and messages
                        // stays null.
                        if (!isNewMessage) {
                            chatMessageManager.changeListener?.onChatMessagesChanged()
                            return@requestMediaFile
                        }
                    }

                    content.let {
                        val senderAgent: Agent? =
                            if (data == null) agentManager.agentsByIdentity[memberIdentity]
                            else Agent(data.id ?: chatId.toInt(), data.name, data.avatar)
                        val files: ArrayList<MediaFile> = arrayListOf(mediaFileRemote)
                        val humanAgentMessage = HumanAgentChatMessage(
                            chatLocalIdGenerator.counter.incrementAndGet(),
                            chatId,
                            timestamp,
                            it.title,
                            senderAgent,
                            serialTime,
                            it.groupMessageId
                        )

                        // The photo message starts with just this file and takes its visibility
                        // from isMediaComplete; the text and photo messages take two fresh ids, in
                        // that order.
                        val humanAgentPhotoMessage: HumanAgentPhotoChatMessage =
                            HumanAgentPhotoChatMessage.createSent(
                                chatLocalIdGenerator.counter.incrementAndGet(),
                                chatId,
                                timestamp,
                                files,
                                senderAgent,
                                serialTime,
                                it.groupMessageId,
                                isMediaComplete(this, mediaType)
                            )
                        humanAgentPhotoMessage.assignSubIndex(1)

                        // As with documents, an empty title leaves only the photo message.
                        messages = if (humanAgentMessage.message.isEmpty()) listOf(
                            humanAgentPhotoMessage
                        )
                        else listOf(
                            humanAgentMessage,
                            humanAgentPhotoMessage
                        )
                    }

                    chatManager.statusListener?.onChatsLoaded(messages)
                },
                {
                    Logger.warning(
                        "Failed to get media file content for media id: %d",
                        content.mediaId
                    )
                })
            // Same as for documents: the value the callback had set before this line runs, else
            // null.
            return messages
        }
    }

    /**
     * Mirrors photoMessages for video payloads. It uses content.video for virtual agents and
     * HumanAgentVideoChatMessage for human agents, and reads the duration of a downloaded human
     * agent video from the cached file.
     */
    private fun videoMessages(
        chatId: String,
        timestamp: Date,
        memberIdentity: String,
        content: ChatMessageContent,
        serialTime: Long,
        endUserIdentity: String,
        data: UserData?
    ): List<ChatMessage?>? {
        // An end user's video is looked up by mediaId in uploadRepository, as photos are, and
        // gives null when absent.
        if (endUserIdentity == memberIdentity) {
            val endUserVideoFile = uploadRepository.getMediaFileByMediaId(content.mediaId) ?: return null
            return listOf<ChatMessage?>(
                VideoChatMessage.createSent(
                    content.localId,
                    chatId,
                    timestamp,
                    endUserVideoFile,
                    serialTime
                )
            )
        } else if (memberIdentity.startsWith("virtual_agent")) {
            // A virtual agent video payload without content.video gives null.
            val remoteImage = content.video ?: return null
            val vaMessageFile: MediaFile = MediaFile.createRemote(
                0,
                MediaFile.Type.Video,
                MediaFile.Status.Uploaded,
                remoteImage.getFileName(),
                remoteImage.url
            )

            val vaAgent: VirtualAgent? = if (data == null) {
                chatManager.currentChat?.virtualAgent
            } else {
                VirtualAgent(
                    data.id ?: chatId.toInt(),
                    data.name.orEmpty(),
                    data.avatar.orEmpty()
                )
            }

            val vaMessage = VirtualAgentChatMessage(
                chatLocalIdGenerator.counter.incrementAndGet(),
                chatId,
                timestamp,
                content.title,
                vaAgent,
                serialTime
            )

            // This method passes no id for the video message. The list below keeps the title
            // message even when its text is empty, unlike the photo case.
            val vaVideoMessage: VirtualAgentVideoChatMessage = VirtualAgentVideoChatMessage.createSent(
                chatId,
                timestamp,
                vaMessageFile,
                vaAgent,
                serialTime
            )
            return listOf<ChatMessage?>(vaMessage, vaVideoMessage)
        } else {
            // Set by the download callback; stays null until the media file has arrived
            var messages: List<ChatMessage?>? = null
            val mediaType = content.type
            requestMediaFile(
                content.mediaId,
                mediaType,
                { file, name ->
                    val mediaFileType = resolveMediaType(this, mediaType, name)
                    val mediaFile: MediaFile = MediaFile.create(
                        content.localId,
                        mediaFileType, MediaFile.Status.Uploaded, name, null, null
                    )
                    // The duration is read from the downloaded file before any grouping, so both
                    // appended and new messages carry it.
                    mediaFile.duration = ChatMediaUtil.getVideoDuration(context, file)
                    mediaFile.cacheFilePath = file.absolutePath

                    // Same grouping test and backward search as for photos, but matching the
                    // latest HumanAgentVideoChatMessage.
                    if (photoCount + videoCount > 1) {
                        // Append to the latest video message of the same group
                        var videoMessage: HumanAgentVideoChatMessage? = null
                        val groupMessageKey = content.groupMessageId

                        for (i in chatMessageManager.chatMessages.indices.reversed()) {
                            val message = chatMessageManager.chatMessages[i]
                            if (message is HumanAgentVideoChatMessage) {
                                if (message.groupMessageId == groupMessageKey) {
                                    videoMessage = message
                                }
                                break
                            }
                        }

                        var isNewMessage = false
                        val vMediaFiles: ArrayList<MediaFile>? = videoMessage?.mediaFiles
                        val safeVFiles: ArrayList<MediaFile>
                        if (vMediaFiles == null) {
                            isNewMessage = true
                            safeVFiles = ArrayList()
                        } else {
                            safeVFiles = vMediaFiles
                        }

                        safeVFiles.add(mediaFile)
                        videoMessage?.mediaFiles = safeVFiles
                        videoMessage?.isVisible = isMediaComplete(this, mediaType)
                        // Appending to an existing video message only notifies the change
                        // listener; no new messages are sent.
                        if (!isNewMessage) {
                            chatMessageManager.changeListener?.onChatMessagesChanged()
                            return@requestMediaFile
                        }
                    }

                    content.let {
                        val senderAgent: Agent? =
                            if (data == null) agentManager.agentsByIdentity[memberIdentity]
                            else Agent(data.id ?: chatId.toInt(), data.name, data.avatar)
                        val files: ArrayList<MediaFile> = arrayListOf(mediaFile)
                        val humanAgentMessage = HumanAgentChatMessage(
                            chatLocalIdGenerator.counter.incrementAndGet(),
                            chatId,
                            timestamp,
                            it.title,
                            senderAgent,
                            serialTime,
                            it.groupMessageId
                        )
                        val videoMessage: HumanAgentVideoChatMessage =
                            HumanAgentVideoChatMessage.createSent(
                                chatLocalIdGenerator.counter.incrementAndGet(),
                                chatId,
                                timestamp,
                                files,
                                senderAgent,
                                serialTime,
                                it.groupMessageId,
                                isMediaComplete(this, mediaType)
                            )
                        // Sub index 2 marks human agent video messages.
                        videoMessage.assignSubIndex(2)
                        messages = if (humanAgentMessage.message.isEmpty()) listOf(videoMessage)
                        else listOf(
                            humanAgentMessage,
                            videoMessage
                        )
                    }

                    chatManager.statusListener?.onChatsLoaded(messages)
                },
                {
                    Logger.warning(
                        "Failed to get media file content for media id: %d",
                        content.mediaId
                    )
                })
            return messages
        }
    }

    /**
     * Fetches one media file by id through the chat manager's API client and reports it through
     * onSuccess, with the file and its name, or through onError. Neither callback runs when the id
     * or type is missing, when the type is empty, or when the response has no file name. Callers
     * must not expect either callback to have run by the time this method returns.
     */
    fun requestMediaFile(
        mediaId: Int?,
        type: String?,
        onSuccess: (File, String) -> Unit,
        onError: () -> Unit
    ) {
        // Returning here calls neither callback, so the caller's messages stays null and nothing
        // reaches onChatsLoaded.
        if (mediaId == null || type == null || type.isEmpty()) {
            return
        }
        // Downloads are cached in a fixed subfolder of the app cache directory, which is created
        // on first use.
        val externalCacheDir = File(context.cacheDir, "ujetFileAttachmentsCache")
        if (!externalCacheDir.exists()) {
            externalCacheDir.mkdir()
        }

        val callback: ApiCallback<MediaContentResponse> = object : ApiCallback<MediaContentResponse> {
            // On failure, the photo or video failure counter that isMediaComplete compares is
            // raised, then onError runs; other types only run onError.
            override fun onFailure(httpRequest: HttpRequest, throwable: Throwable) {
                if (type == "photo") {
                    photoFailureCount++
                } else if (type == "video") {
                    videoFailureCount++
                }

                onError.invoke()
            }

            override fun onResponse(
                httpRequest: HttpRequest,
                response: ApiResponse<MediaContentResponse>,
            ) {
                if (type == "photo") {
                    photoFailureCount++
                } else if (type == "video") {
                    videoFailureCount++
                }

                // The body is cast to MediaContentResponse. A missing body or file falls through
                // to onError, but a missing file name returns without calling either callback.
                @Suppress("UNCHECKED_CAST")
                val mediaContentResponse: MediaContentResponse? = response.body as MediaContentResponse?
                if (mediaContentResponse != null) {
                    val fileName = mediaContentResponse.fileName ?: return
                    val file = mediaContentResponse.file
                    if (file != null) {
                        onSuccess.invoke(file, fileName)
                        return
                    }
                }
                onError.invoke()
            }
        }

        val apiManager = chatManager.apiManager
        // A GET on media/{mediaId} with the type as a query parameter, relative to the API base
        // URL; for example, id 42 and type photo request media/42?type=photo.
        val builder = HttpRequest.Builder(apiManager.baseUrl, "media/{mediaId}", HttpMethod.Get)
            .pathParam("mediaId", mediaId)
            .queryParam("type", type)
        builder.cacheDirectory = externalCacheDir
        val request = builder.build()
        apiManager.client.enqueue(request, MediaContentResponse::class.java, callback)
    }

    /**
     * Helpers take the parser as a parameter and are exposed as static members for Java callers
     * through JvmStatic and JvmField.
     */
    companion object {
        // Placeholders in greeting texts that are replaced with the end user's name
        @JvmField
        val END_USER_PLACEHOLDERS = arrayOf("@{END_USER}", "{{END_USER}}")

        /**
         * Maps a payload type and a file name to a MediaFile.Type. Photo and video follow the type
         * alone, document and audio look at the text after the last dot, and any other type is
         * looked up by enum constant name. Examples: document "q3.report.xlsx" gives Excel,
         * document "notes" has an empty extension and gives Generic, and audio "clip.ogg" gives
         * Generic.
         */
        @JvmStatic
        fun resolveMediaType(
            parser: ChatMessageParser,
            type: String?,
            filename: String
        ): MediaFile.Type {
            // Extension matching is case-sensitive, so a document named "REPORT.PDF" maps to
            // Generic, not PDF.
            val extension = filename.substringAfterLast('.', "")

            return when (type) {
                "video" -> MediaFile.Type.Video
                "photo" -> MediaFile.Type.Photo
                "document" -> when (extension) {
                    "pdf" -> MediaFile.Type.PDF
                    "xls", "xlsx" -> MediaFile.Type.Excel
                    "doc", "docx" -> MediaFile.Type.Doc
                    "ppt", "pptx" -> MediaFile.Type.PPT
                    "txt" -> MediaFile.Type.TXT
                    "csv" -> MediaFile.Type.CSV
                    else -> MediaFile.Type.Generic
                }

                "audio" -> if (extension == "m4a" ||
                    extension == "mp3" ||
                    extension == "wav" ||
                    extension == "weba"
                ) {
                    MediaFile.Type.Audio
                } else {
                    MediaFile.Type.Generic
                }

                else -> try {
                    // Other types must match a constant name exactly; for example, "Photo" gives
                    // Photo. An unknown name such as "gif" throws and falls back to Generic, and a
                    // null type also gives Generic.
                    if (type != null) {
                        MediaFile.Type.valueOf(type)
                    } else {
                        MediaFile.Type.Generic
                    }
                } catch (e: IllegalArgumentException) {
                    MediaFile.Type.Generic
                }
            }
        }

        /**
         * True for photo or video only when that type's count equals its failure count; any other
         * type, including null, always gives false.
         */
        @JvmStatic
        fun isMediaComplete(parser: ChatMessageParser, type: String?): Boolean {
            return when (type) {
                "photo" -> parser.photoCount == parser.photoFailureCount
                "video" -> parser.videoCount == parser.videoFailureCount
                else -> false
            }
        }

        /**
         * True for senders who are neither the end user nor a virtual agent, the same test the
         * parse helpers use to pick the human agent branch. A null endUserIdentity never equals a
         * sender, so then only the "virtual_agent" prefix decides.
         */
        @JvmStatic
        fun isExternalSender(senderIdentity: String, endUserIdentity: String?): Boolean {
            return endUserIdentity != senderIdentity && !senderIdentity.startsWith("virtual_agent")
        }
    }
}
