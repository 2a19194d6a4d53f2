/*
 * Shows a chat transcript in a RecyclerView, turning each message from a ChatMessageDataSource
 * into a view holder picked by the message's exact runtime class. Optional header views come
 * before the messages and footer views come after them, so a message's index in the data source is
 * its adapter position minus headerViews.size. When the data source reports a change, the adapter
 * first rebuilds the per-message grouping flags and then notifies RecyclerView. onBindViewHolder
 * reads those flags to tell each holder whether its message starts or ends a visual group. Most
 * holders bind themselves, but the virtual-agent document, photo and video rows are styled and
 * bound here, and every row sends its clicks to itemClickListener.
 */
package co.lorbemex.android.app.chat

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import co.lorbemex.android.R
import co.lorbemex.android.app.chat.data.ChatMessageChangeListener
import co.lorbemex.android.app.chat.data.ChatMessageDataSource
import co.lorbemex.android.app.chat.viewholders.BaseChatMessageViewHolder
import co.lorbemex.android.app.chat.viewholders.ChatEndedMessageViewHolder
import co.lorbemex.android.app.chat.viewholders.ContentCardsChatMessageViewHolder
import co.lorbemex.android.app.chat.viewholders.DividerMarkerChatMessageViewHolder
import co.lorbemex.android.app.chat.viewholders.DocumentChatMessageViewHolder
import co.lorbemex.android.app.chat.viewholders.EndUserChatMessageViewHolder
import co.lorbemex.android.app.chat.viewholders.EndUserDocumentChatMessageViewHolder
import co.lorbemex.android.app.chat.viewholders.EndUserPhotoChatMessageViewHolder
import co.lorbemex.android.app.chat.viewholders.EndUserVideoChatMessageViewHolder
import co.lorbemex.android.app.chat.viewholders.GreetingChatMessageViewHolder
import co.lorbemex.android.app.chat.viewholders.HeaderFooterMessageViewHolder
import co.lorbemex.android.app.chat.viewholders.HumanAgentChatMessageViewHolder
import co.lorbemex.android.app.chat.viewholders.HumanAgentDocumentChatMessageViewHolder
import co.lorbemex.android.app.chat.viewholders.HumanAgentPhotosChatMessageViewHolder
import co.lorbemex.android.app.chat.viewholders.HumanAgentVideosChatMessageViewHolder
import co.lorbemex.android.app.chat.viewholders.NotificationChatMessageViewHolder
import co.lorbemex.android.app.chat.viewholders.VirtualAgentChatMessageViewHolder
import co.lorbemex.android.app.chat.viewholders.VirtualAgentDocumentChatMessageViewHolder
import co.lorbemex.android.app.chat.viewholders.VirtualAgentPhotoChatMessageViewHolder
import co.lorbemex.android.app.chat.viewholders.VirtualAgentVideoChatMessageViewHolder
import co.lorbemex.android.app.chat.viewholders.WebFormChatMessageViewHolder
import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.commons.domain.agent.Agent
import co.lorbemex.android.commons.domain.chat.ContentCard
import co.lorbemex.android.commons.domain.chat.ContentCardButton
import co.lorbemex.android.commons.domain.chat.message.ChatEndedMessage
import co.lorbemex.android.commons.domain.chat.message.ContentCardChatMessage
import co.lorbemex.android.commons.domain.chat.message.DividerMarkerChatMessage
import co.lorbemex.android.commons.domain.chat.message.EndUserChatMessage
import co.lorbemex.android.commons.domain.chat.message.EndUserDocumentChatMessage
import co.lorbemex.android.commons.domain.chat.message.EndUserPhotoChatMessage
import co.lorbemex.android.commons.domain.chat.message.FooterChatMessage
import co.lorbemex.android.commons.domain.chat.message.GreetingChatMessage
import co.lorbemex.android.commons.domain.chat.message.HeaderChatMessage
import co.lorbemex.android.commons.domain.chat.message.HumanAgentChatMessage
import co.lorbemex.android.commons.domain.chat.message.HumanAgentDocumentChatMessage
import co.lorbemex.android.commons.domain.chat.message.HumanAgentPhotoChatMessage
import co.lorbemex.android.commons.domain.chat.message.HumanAgentVideoChatMessage
import co.lorbemex.android.commons.domain.chat.message.NotificationMessage
import co.lorbemex.android.commons.domain.chat.message.QuickReplyButton
import co.lorbemex.android.commons.domain.chat.message.TransferStartedMessage
import co.lorbemex.android.commons.domain.chat.message.VideoChatMessage
import co.lorbemex.android.commons.domain.chat.message.VirtualAgentChatMessage
import co.lorbemex.android.commons.domain.chat.message.VirtualAgentDocumentChatMessage
import co.lorbemex.android.commons.domain.chat.message.VirtualAgentPhotoChatMessage
import co.lorbemex.android.commons.domain.chat.message.VirtualAgentQuickReplyButtonsChatMessage
import co.lorbemex.android.commons.domain.chat.message.VirtualAgentQuickReplyChatMessage
import co.lorbemex.android.commons.domain.chat.message.VirtualAgentQuickReplyListChatMessage
import co.lorbemex.android.commons.domain.chat.message.VirtualAgentVideoChatMessage
import co.lorbemex.android.commons.domain.chat.message.WebFormChatMessage
import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage
import co.lorbemex.android.commons.domain.chat.message.base.SendableChatMessage
import co.lorbemex.android.commons.extensions.loadOrSetInvisible
import co.lorbemex.android.commons.util.AccessibilityUtil
import co.lorbemex.android.modulemanager.common.ui.domain.AgentMessageStyle
import co.lorbemex.android.ui.style.UjetStyle
import co.lorbemex.android.ui.style.UjetViewStyler
import co.lorbemex.android.ui.util.StyleUtil
import java.util.EnumSet

/**
 * Is both the RecyclerView adapter and the ChatMessageChangeListener, so the data source's change
 * callbacks lead straight to adapter notifications. It is also the ChatAdapterInteractor passed as
 * `this` to every holder constructor. activity and ujetStyle go to the holders, header and footer
 * holders get only activity, and lifecycleOwner goes only to the human-agent photos and videos
 * holders.
 */
class ChatAdapter(
        private val activity: FragmentActivity,
        private val ujetStyle: UjetStyle,
        private val lifecycleOwner: LifecycleOwner) :
    RecyclerView.Adapter<BaseChatMessageViewHolder>(), ChatMessageChangeListener, ChatAdapterInteractor {

    /**
     * Click listener for chat messages.
     */
    interface ChatItemClickListener {

        /**
         * Listener when a content card is clicked.
         * @param contentCard Clicked content card.
         */
        fun onContentCardClick(contentCard: ContentCard)

        /**
         * Listener when a button of a content card is clicked.
         * @param button Clicked button.
         * @param contentCard Content card that owns the button.
         * @param position Position of the item.
         */
        fun onContentCardButtonClick(button: ContentCardButton, contentCard: ContentCard, position: Int)

        /**
         * Listener when quick reply message in the text message is clicked
         * @param message Quick reply text message.
         * @param quickReply Referenced quick reply instance.
         */
        fun onQuickReplyClick(message: VirtualAgentQuickReplyChatMessage, quickReply: QuickReplyButton)

        /**
         * Listener when the chat message is clicked.
         * @param message Clicked chat message.
         * @param position Position of the item.
         */
        fun onChatMessageClick(message: ChatMessage?, position: Int)

        /**
         * Listener when the option button is clicked
         * @param options The options that are referenced by the option button
         * @param position Position of the item.
         * @param title Title of the option button
         */
        fun onOptionsClick(options: ArrayList<MediaFile>, position: Int, title: String)

        /**
         * Listener when Retry is clicked
         * @param message chat message to be retried
         */
        fun onMessageRetry(message: SendableChatMessage)

        /**
         * Listener when the item need to be removed from the UI.
         * @param position Position of the item.
         */
        fun onItemRemoved(position: Int)

        /**
         * Listen for (Live) WebForm click
         */
        fun onWebFormClick(message: WebFormChatMessage, position: Int)

        /**
         * Listener when the chat has ended.
         */
        fun onChatEnded()

        /**
         * Listener when the scroll end of chat view
         */
        fun onScrollToBottom()
    }

    /**
     * The click lambda set in onBindViewHolder reads this property when the click happens, not
     * when the row is bound. Assigning a new listener therefore takes effect on rows already on
     * screen. While it is null, clicks still update the accessibility action but report nothing.
     */
    override var itemClickListener: ChatItemClickListener? = null

    override var canLoadMore: Boolean? = null

    /**
     * Supplies every message. While it is null the count is treated as 0, so getItemCount counts
     * only header and footer views and updateGroupFlags leaves groupFlags empty.
     */
    var dataSource: ChatMessageDataSource? = null

    /**
     * Flags are rebuilt before notifying, so binds started by the insertion read group boundaries
     * that already include the prepended messages. count items are announced as inserted at
     * adapter position 0.
     */
    override fun onMessagesPrepended(count: Int) {
        updateGroupFlags()
        notifyItemRangeInserted(0, count)
    }

    /**
     * Full rebuild: flags are recomputed over the whole list, then notifyDataSetChanged makes
     * RecyclerView rebind every visible row.
     */
    override fun onDataChanged() {
        updateGroupFlags()
        notifyDataSetChanged()
    }

    /**
     * Keyed by message index in the data source, not by adapter position, which headers shift. An
     * index with no entry is bound as both START and END.
     */
    private val groupFlags = LinkedHashMap<Int, EnumSet<GroupFlag>>()
    /**
     * Header views take the adapter positions before the messages, and footerViews take the ones
     * after them. Both sizes count toward getItemCount and shift the message index.
     */
    private val headerViews = ArrayList<View>()
    private val footerViews = ArrayList<View>()

    /**
     * Update messages grouping information
     */
    private fun updateGroupFlags() {
        // Cleared first so that indices past a smaller new count never keep stale flags. Messages
        // are walked in order, and a group runs while the sender agent, the end-user side and the
        // time since the group's first message all stay within bounds.
        groupFlags.clear()
        val messageCount = dataSource?.count ?: 0
        // The trackers hold the values of the current group's first message, not the previous
        // message. Because lastSentAt starts at 0, the first message's timestamp minus 0 is above
        // GROUP_TIME for any timestamp over 180000, so it gets START.
        var lastSentAt = 0L
        var lastAgent: Agent? = null
        var lastByCustomer = false
        for (i in 0 until messageCount) {
            // A new empty set is made for each index. If the message at i is null, the loop
            // continues before storing anything, so index i has no entry and binds as START and
            // END.
            val flag = EnumSet.noneOf(GroupFlag::class.java)

            // Obtain message
            val message = dataSource?.getMessageAt(i) ?: continue
            // This lookahead is used only by the quick-reply check below; the end-of-group check
            // reads index i + 1 again on its own.
            val nextMessage = dataSource?.getMessageAt(i + 1)

            // Find start of the group
            // A group lasts at most GROUP_TIME from its first message
            if (message.timestamp.time - lastSentAt > GROUP_TIME
                    || message.senderAgent != lastAgent
                    || message.messageByEndUser() != lastByCustomer) {
                // Worked example: the same agent sends at T, T+60000 and T+200000. T gets START.
                // T+60000 does not, because 60000 ≤ 180000. T+200000 gets START, because 200000 >
                // 180000 measured from T rather than from T+60000.
                flag.add(GroupFlag.START)
                // Resetting the trackers here makes later time comparisons measure from this
                // message, the new group's first one.
                lastSentAt = message.timestamp.time
                lastAgent = message.senderAgent
                lastByCustomer = message.messageByEndUser()
            }

            // Adds END to the current message when the next message is a
            // VirtualAgentQuickReplyButtonsChatMessage whose text is blank and that is also one of
            // the four virtual-agent types listed. This END is added on top of any END from the
            // checks below.
            if (nextMessage is VirtualAgentPhotoChatMessage
                    || nextMessage is VirtualAgentDocumentChatMessage
                    || nextMessage is VirtualAgentChatMessage
                    || nextMessage is VirtualAgentVideoChatMessage) {
                if (nextMessage is VirtualAgentQuickReplyButtonsChatMessage
                        && nextMessage.message.isBlank()) {
                    flag.add(GroupFlag.END)
                }
            }

            // The last message always closes its group. For any other message, the END check
            // mirrors the START test applied to message i + 1, including the time measured from
            // lastSentAt. END on i therefore lines up with START on i + 1: in the example above,
            // T+60000 gets END because T+200000 is 200000 after T.
            if (i == messageCount - 1) {
                flag.add(GroupFlag.END)
            } else {
                // Find the end of the group
                val nextMessage2 = dataSource?.getMessageAt(i + 1) ?: continue
                val currentAgent = message.senderAgent
                val currentByCustomer = message.messageByEndUser()
                if (nextMessage2.timestamp.time - lastSentAt > GROUP_TIME
                        || nextMessage2.senderAgent != currentAgent
                        || nextMessage2.messageByEndUser() != currentByCustomer) {
                    flag.add(GroupFlag.END)
                }
            }

            groupFlags[i] = flag
        }
    }

    /**
     * Total rows = messages + headers + footers. For example, 1 header, 10 messages and 2 footers
     * give 13.
     */
    override fun getItemCount(): Int {
        var count = dataSource?.count ?: 0
        count += headerViews.size
        count += footerViews.size
        return count
    }

    /**
     * Returns the localId of the message at the raw position, converted to Long, or 0L when there
     * is no data source or no message. RecyclerView consults item ids only when stable ids are
     * enabled.
     */
    override fun getItemId(position: Int): Long {
        return dataSource?.getMessageAt(position)?.localId?.toLong() ?: 0L
    }

    /**
     * The header type is returned only for position 0 when headers exist. The footer type covers
     * the last footerViews.size positions: with 13 items and 2 footers, that is positions 11 and
     * 12. Any other position is looked up by the message's exact class through javaClass, so a
     * class missing from viewTypeByMessageClass, subclasses of listed classes included, gets
     * VIEW_TYPE_DEFAULT.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 && !headerViews.isEmpty() -> VIEW_TYPE_HEADER
            position >= itemCount - footerViews.size && !footerViews.isEmpty() -> VIEW_TYPE_FOOTER
            else -> {
                val pos = position - headerViews.size
                val message = dataSource?.getMessageAt(pos)
                val viewType = message?.let { viewTypeByMessageClass[it.javaClass] }
                viewType ?: VIEW_TYPE_DEFAULT
            }
        }
    }

    /**
     * VIEW_TYPE_DEFAULT and any other unlisted type fall to NotificationChatMessageViewHolder.
     * TransferStartedMessage and NotificationMessage have no map entry, so this is where they
     * land. Header and footer share one holder, which gets no ujetStyle.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseChatMessageViewHolder = when (viewType) {
        VIEW_TYPE_HUMAN_AGENT_MESSAGE -> HumanAgentChatMessageViewHolder(this, parent, activity, ujetStyle)
        VIEW_TYPE_END_USER_MESSAGE -> EndUserChatMessageViewHolder(this, parent, activity, ujetStyle)
        VIEW_TYPE_GREETING_MESSAGE -> GreetingChatMessageViewHolder(this, parent, activity, ujetStyle)
        VIEW_TYPE_END_USER_PHOTO_MESSAGE -> EndUserPhotoChatMessageViewHolder(this, parent, activity, ujetStyle)
        VIEW_TYPE_END_USER_VIDEO_MESSAGE -> EndUserVideoChatMessageViewHolder(this, parent, activity, ujetStyle)
        VIEW_TYPE_VIRTUAL_AGENT_MESSAGE -> VirtualAgentChatMessageViewHolder(this, parent, activity, ujetStyle)
        VIEW_TYPE_END_USER_DOCUMENT_MESSAGE -> EndUserDocumentChatMessageViewHolder(this, parent, activity, ujetStyle)
        VIEW_TYPE_HUMAN_AGENT_DOCUMENT_MESSAGE -> HumanAgentDocumentChatMessageViewHolder(this, parent, activity, ujetStyle)
        VIEW_TYPE_VIRTUAL_AGENT_DOCUMENT_MESSAGE -> VirtualAgentDocumentChatMessageViewHolder(this, parent, activity, ujetStyle)
        VIEW_TYPE_VIRTUAL_AGENT_PHOTO_MESSAGE -> VirtualAgentPhotoChatMessageViewHolder(this, parent, activity, ujetStyle)
        VIEW_TYPE_CHAT_ENDED_MESSAGE -> ChatEndedMessageViewHolder(this, parent, activity, ujetStyle)
        VIEW_TYPE_HUMAN_AGENT_PHOTOS -> {
            // Only the photos and videos holders also receive lifecycleOwner.
            HumanAgentPhotosChatMessageViewHolder(this, parent, activity, ujetStyle, lifecycleOwner)
        }
        VIEW_TYPE_HUMAN_AGENT_VIDEOS -> {
            HumanAgentVideosChatMessageViewHolder(this, parent, activity, ujetStyle, lifecycleOwner)
        }
        VIEW_TYPE_VIRTUAL_AGENT_VIDEO_MESSAGE -> VirtualAgentVideoChatMessageViewHolder(this, parent, activity, ujetStyle)
        VIEW_TYPE_CONTENT_CARDS -> ContentCardsChatMessageViewHolder(this, parent, activity, ujetStyle)
        VIEW_TYPE_DIVIDER_MARKER -> DividerMarkerChatMessageViewHolder(this, parent, activity, ujetStyle)
        VIEW_TYPE_WEBFORM -> WebFormChatMessageViewHolder(this, parent, activity, ujetStyle)
        VIEW_TYPE_HEADER, VIEW_TYPE_FOOTER -> HeaderFooterMessageViewHolder(this, parent, activity)
        else -> NotificationChatMessageViewHolder(this, parent, activity, ujetStyle)
    }

    override fun onBindViewHolder(holder: BaseChatMessageViewHolder, position: Int) {
        // Turns the adapter position into a data-source index by removing the headers. For the
        // header at position 0 the result is negative (−1 with one header), which never has a
        // groupFlags entry.
        val messageIndex = position - headerViews.size
        val message = dataSource?.getMessageAt(messageIndex)
        val flags = groupFlags[messageIndex]
        // Missing flags default to true, so a row without computed flags is drawn as a group of
        // its own, both start and end.
        val isStart = flags?.contains(GroupFlag.START) ?: true
        val isEnd = flags?.contains(GroupFlag.END) ?: true
        // True only when a data source exists and reports more; only the holders whose bind takes
        // it receive it.
        val hasMore = dataSource?.hasMore() == true

        // setOnClickListener replaces any listener from an earlier bind of this recycled holder.
        // The position passed on is the holder's current adapter position at click time.
        holder.itemView.setOnClickListener { v ->
            itemClickListener?.onChatMessageClick(message, holder.adapterPosition)
            // Runs after the listener call, whether or not a listener is set.
            AccessibilityUtil.updateAccessibilityAction(v, true)
        }

        // Each branch casts the message to the type its holder expects with as?. On a mismatch the
        // bind is skipped and the holder keeps its earlier content, although the click listener
        // above has already been replaced. Branches ending in `?: return` leave the method there;
        // the when is the method's last statement, so nothing after it is skipped.
        when (holder) {
            is EndUserChatMessageViewHolder -> {
                (message as? EndUserChatMessage)?.let {
                    // The end-user text bind takes no hasMore, unlike the agent text binds.
                    holder.bind(it, isStart, isEnd)
                }
            }

            is EndUserDocumentChatMessageViewHolder -> {
                (message as? EndUserDocumentChatMessage)?.let {
                    holder.bind(it, hasMore, isStart, isEnd)
                }
            }
            is EndUserPhotoChatMessageViewHolder -> {
                (message as? EndUserPhotoChatMessage)?.let {
                    holder.bind(it, isStart, isEnd)
                }
            }
            is EndUserVideoChatMessageViewHolder -> {
                (message as? VideoChatMessage)?.let {
                    holder.bind(it, isStart, isEnd)
                }
            }
            is HumanAgentChatMessageViewHolder -> {
                (message as? HumanAgentChatMessage)?.let {
                    // The markdown flag comes from the message itself, as in the virtual-agent and
                    // greeting branches.
                    holder.bind(it, hasMore, isStart, isEnd, it.isMarkDownSupported)
                }
            }
            is HumanAgentDocumentChatMessageViewHolder -> {
                (message as? HumanAgentDocumentChatMessage)?.let {
                    holder.bind(it, hasMore, isStart, isEnd)
                }
            }
            is HumanAgentPhotosChatMessageViewHolder -> {
                (message as? HumanAgentPhotoChatMessage)?.let {
                    holder.bind(it, hasMore, isStart, isEnd)
                }
            }
            is HumanAgentVideosChatMessageViewHolder -> {
                (message as? HumanAgentVideoChatMessage)?.let {
                    holder.bind(it, hasMore, isStart, isEnd)
                }
            }
            is VirtualAgentChatMessageViewHolder -> {
                (message as? VirtualAgentChatMessage)?.let {
                    holder.bind(it, hasMore, isStart, isEnd, it.isMarkDownSupported)
                }
            }
            is VirtualAgentDocumentChatMessageViewHolder -> {
                // This row is built here rather than through a holder bind: container background,
                // file-name text style, document content through the static
                // DocumentChatMessageViewHolder.bindDocument, then the accessibility labels.
                val docMessage = (message as? VirtualAgentDocumentChatMessage) ?: return
                val documentContainer = holder.itemView.findViewById<View>(R.id.document_container)
                val bubbleStyle: AgentMessageStyle? = holder.stylesHolder.stylesOptions?.chatStyles?.agentMessageStyle

                // Background & Border
                val defaultBackground = ContextCompat.getDrawable(holder.context, R.drawable.ujet_chat_message_background_virtual_agent)
                // Style values come from the holder's agentMessageStyle. When it is absent, the
                // defaultBackground drawable and the virtual-agent bubble border colour are passed
                // in its place. updateBackgroundStyle then runs on the same container with the
                // same colour, radius and border values.
                StyleUtil.applyDefaultStyle(holder.context,
                        holder.ujetStyle,
                        documentContainer,
                        bubbleStyle?.backgroundColor,
                        bubbleStyle?.cornerRadius,
                        bubbleStyle?.border,
                        defaultBackground,
                        holder.ujetStyle.chatVirtualAgentMessageBubbleBorderColor,
                        null)

                // Corner Radius
                StyleUtil.updateBackgroundStyle(documentContainer, backgroundColor = bubbleStyle?.backgroundColor, cornerRadius = bubbleStyle?.cornerRadius, borderStyle = bubbleStyle?.border)

                val fileNameTextView = holder.itemView.findViewById<TextView>(R.id.file_name)
                UjetViewStyler.styleRemoteChatText(holder.ujetStyle, fileNameTextView)
                // agentName is handed over as the sender name, along with hasMore and the group
                // flags.
                DocumentChatMessageViewHolder.bindDocument(holder, holder.itemView, docMessage, docMessage.agentName, hasMore, isStart, isEnd)
                holder.bindAccessibility(holder.itemView, docMessage, hasMore, isStart)
                val virtualAgent: String = holder.context.getString(R.string.ujet_chat_virtual_agent)
                val chatTypeImage: String = holder.context.getString(R.string.ujet_chat_type_document)
                val status: TextView = holder.itemView.findViewById(R.id.timestamp)
                // Builds the spoken role from the localized virtual-agent label, the document type
                // label, the file name and the timestamp. The adapter position is taken at bind
                // time.
                AccessibilityUtil.addChatUserRole(virtualAgent, documentContainer, fileNameTextView, status,
                        documentType = chatTypeImage, isDocument = true, adapterPosition = holder.adapterPosition)
            }
            is VirtualAgentPhotoChatMessageViewHolder -> {
                val imgMessage = (message as? VirtualAgentPhotoChatMessage) ?: return
                val imageView = holder.itemView.findViewById<ImageView>(R.id.photo_image_view)
                val bubbleStyle: AgentMessageStyle? = holder.stylesHolder.stylesOptions?.chatStyles?.agentMessageStyle

                // A positive style radius is converted with dpToPx: 8 becomes
                // holder.ujetStyle.dpToPx(8f) truncated to Int. A null or 0 radius uses the
                // ujet_chat_corner_radius dimension instead.
                val cornerRadius = bubbleStyle?.cornerRadius?.toFloat() ?: 0f
                val cornerPixelRadius = if (cornerRadius > 0) holder.ujetStyle.dpToPx(cornerRadius).toInt()
                    else holder.dimenPixelSize(co.lorbemex.android.ui.R.dimen.ujet_chat_corner_radius)
                // The photo is loaded with the pixel radius worked out above, and the background
                // style is then applied to the same ImageView.
                imageView.loadOrSetInvisible(imgMessage.photoUrl, radius = cornerPixelRadius)

                // Corner Radius
                StyleUtil.updateBackgroundStyle(imageView, backgroundColor = bubbleStyle?.backgroundColor, cornerRadius = bubbleStyle?.cornerRadius, borderStyle = bubbleStyle?.border)

                // bindBubble receives only isEnd, while bindAccessibility receives hasMore and
                // isStart.
                holder.bindBubble(holder.itemView, imgMessage, isEnd)
                holder.bindAccessibility(holder.itemView, imgMessage, hasMore, isStart)
                val virtualAgent: String = holder.context.getString(R.string.ujet_chat_virtual_agent)
                val status: TextView = holder.itemView.findViewById(R.id.timestamp)
                val chatTypeImage: String = holder.context.getString(R.string.ujet_chat_type_image)
                AccessibilityUtil.addChatUserRole(virtualAgent, imageView, timestamp = status,
                        imageType = chatTypeImage, adapterPosition = holder.adapterPosition)
            }
            is VirtualAgentVideoChatMessageViewHolder -> {
                // Same container styling as the document branch, but the content is bound through
                // bindSender and the accessibility role is labelled as video, with no file-name
                // view passed.
                val vdMessage = (message as? VirtualAgentVideoChatMessage) ?: return
                val documentContainer = holder.itemView.findViewById<View>(R.id.document_container)
                val bubbleStyle: AgentMessageStyle? = holder.stylesHolder.stylesOptions?.chatStyles?.agentMessageStyle

                // Background & Border
                val defaultBackground = ContextCompat.getDrawable(holder.context, R.drawable.ujet_chat_message_background_virtual_agent)
                StyleUtil.applyDefaultStyle(holder.context,
                        holder.ujetStyle,
                        documentContainer,
                        bubbleStyle?.backgroundColor,
                        bubbleStyle?.cornerRadius,
                        bubbleStyle?.border,
                        defaultBackground,
                        holder.ujetStyle.chatVirtualAgentMessageBubbleBorderColor,
                        null)

                // Corner Radius
                StyleUtil.updateBackgroundStyle(documentContainer, backgroundColor = bubbleStyle?.backgroundColor, cornerRadius = bubbleStyle?.cornerRadius, borderStyle = bubbleStyle?.border)

                val fileNameTextView = holder.itemView.findViewById<TextView>(R.id.file_name)
                UjetViewStyler.styleRemoteChatText(holder.ujetStyle, fileNameTextView)
                // The sender is bound with the message's agentName, hasMore and both group flags.
                holder.bindSender(holder.itemView, vdMessage, vdMessage.agentName, hasMore, isStart, isEnd)
                holder.bindAccessibility(holder.itemView, vdMessage, hasMore, isStart)
                val virtualAgent: String = holder.context.getString(R.string.ujet_chat_virtual_agent)
                val status: TextView = holder.itemView.findViewById(R.id.timestamp)
                val chatTypeImage: String = holder.context.getString(R.string.ujet_chat_type_video)
                AccessibilityUtil.addChatUserRole(virtualAgent, documentContainer, timestamp = status,
                        videoType = chatTypeImage, adapterPosition = holder.adapterPosition)
            }
            is DividerMarkerChatMessageViewHolder -> {
                (message as? DividerMarkerChatMessage)?.let {
                    // findViewById returns null when the layout has no such view. Text and styling
                    // are applied only when the view exists, while the accessibility update below
                    // runs either way.
                    val dividerMarker = holder.itemView.findViewById<TextView>(R.id.divider_text)
                    if (dividerMarker != null) {
                        dividerMarker.text = it.message
                        UjetViewStyler.styleTertiaryText(holder.ujetStyle, dividerMarker)
                        UjetViewStyler.overrideTypeface(holder.ujetStyle, dividerMarker)
                    }
                    AccessibilityUtil.updateAccessibilityAction(holder.itemView, true, null)
                }
            }
            is GreetingChatMessageViewHolder -> {
                (message as? GreetingChatMessage)?.let {
                    holder.bind(it, hasMore, isStart, it.isMarkDownSupported)
                }
            }
            is NotificationChatMessageViewHolder -> {
                // Destructuring shadows the outer message with its text. TransferStartedMessage is
                // always bound without markdown, NotificationMessage uses its own flag, and any
                // other type returns without binding.
                val (message, supportMarkdown) = when (message) {
                    is TransferStartedMessage -> message.message to false
                    is NotificationMessage -> message.message to message.isMarkDownSupported
                    else -> return
                }

                // The let only forwards the extracted text and markdown flag to the holder.
                message.let {
                    holder.bind(it, supportMarkdown)
                }
            }
            is ChatEndedMessageViewHolder -> {
                (message as? ChatEndedMessage)?.let {
                    holder.bind(it)
                }
            }
            is ContentCardsChatMessageViewHolder -> {
                (message as? ContentCardChatMessage)?.let {
                    holder.bind(it)
                }
            }
            is WebFormChatMessageViewHolder -> {
                (message as? WebFormChatMessage)?.let { holder.bind(it) }
            }
            is HeaderFooterMessageViewHolder -> {
                // Position 0 shows the first header view. Any other position is read as a footer
                // index past the headers and messages: with 1 header and 10 messages, position 11
                // gives footerViews[0].
                val view = if (position == 0) {
                    headerViews.first()
                } else {
                    footerViews[position - headerViews.size - (dataSource?.count ?: 0)]
                }
                holder.bind(view)
            }
        }
    }

    companion object {
        /**
         * 180 * 1000 = 180000, compared with differences between timestamp.time values in
         * updateGroupFlags.
         */
        private const val GROUP_TIME = 180 * 1000

        /**
         * 1000 lies outside every other type value; it is returned when a message's class has no
         * map entry.
         */
        private const val VIEW_TYPE_DEFAULT = 1000
        /**
         * Header and footer types (99, 100) stay apart from the message types, which run from 0 to
         * 18.
         */
        private const val VIEW_TYPE_HEADER = 99
        private const val VIEW_TYPE_FOOTER = 100
        private const val VIEW_TYPE_HUMAN_AGENT_MESSAGE = 0
        private const val VIEW_TYPE_VIRTUAL_AGENT_MESSAGE = 5
        private const val VIEW_TYPE_END_USER_MESSAGE = 1
        private const val VIEW_TYPE_END_USER_PHOTO_MESSAGE = 3
        private const val VIEW_TYPE_END_USER_VIDEO_MESSAGE = 4
        private const val VIEW_TYPE_END_USER_DOCUMENT_MESSAGE = 8
        private const val VIEW_TYPE_HUMAN_AGENT_DOCUMENT_MESSAGE = 9
        private const val VIEW_TYPE_VIRTUAL_AGENT_DOCUMENT_MESSAGE = 10
        private const val VIEW_TYPE_VIRTUAL_AGENT_PHOTO_MESSAGE = 11
        private const val VIEW_TYPE_HUMAN_AGENT_PHOTOS = 13
        private const val VIEW_TYPE_HUMAN_AGENT_VIDEOS = 14
        private const val VIEW_TYPE_VIRTUAL_AGENT_VIDEO_MESSAGE = 15
        private const val VIEW_TYPE_CONTENT_CARDS = 16
        private const val VIEW_TYPE_GREETING_MESSAGE = 2
        private const val VIEW_TYPE_CHAT_ENDED_MESSAGE = 12
        private const val VIEW_TYPE_DIVIDER_MARKER = 17
        private const val VIEW_TYPE_WEBFORM = 18

        /**
         * Lookup is by exact class. Three virtual-agent classes share
         * VIEW_TYPE_VIRTUAL_AGENT_MESSAGE and are bound through the VirtualAgentChatMessage cast.
         * HeaderChatMessage and FooterChatMessage map to the header and footer types, so such
         * messages in the data get HeaderFooterMessageViewHolder.
         */
        private val viewTypeByMessageClass = hashMapOf<Class<*>, Int>(
            HumanAgentChatMessage::class.java to VIEW_TYPE_HUMAN_AGENT_MESSAGE,
            EndUserChatMessage::class.java to VIEW_TYPE_END_USER_MESSAGE,
            GreetingChatMessage::class.java to VIEW_TYPE_GREETING_MESSAGE,
            EndUserPhotoChatMessage::class.java to VIEW_TYPE_END_USER_PHOTO_MESSAGE,
            VideoChatMessage::class.java to VIEW_TYPE_END_USER_VIDEO_MESSAGE,
            VirtualAgentChatMessage::class.java to VIEW_TYPE_VIRTUAL_AGENT_MESSAGE,
            VirtualAgentQuickReplyListChatMessage::class.java to VIEW_TYPE_VIRTUAL_AGENT_MESSAGE,
            VirtualAgentQuickReplyButtonsChatMessage::class.java to VIEW_TYPE_VIRTUAL_AGENT_MESSAGE,
            EndUserDocumentChatMessage::class.java to VIEW_TYPE_END_USER_DOCUMENT_MESSAGE,
            HumanAgentDocumentChatMessage::class.java to VIEW_TYPE_HUMAN_AGENT_DOCUMENT_MESSAGE,
            VirtualAgentDocumentChatMessage::class.java to VIEW_TYPE_VIRTUAL_AGENT_DOCUMENT_MESSAGE,
            VirtualAgentPhotoChatMessage::class.java to VIEW_TYPE_VIRTUAL_AGENT_PHOTO_MESSAGE,
            ChatEndedMessage::class.java to VIEW_TYPE_CHAT_ENDED_MESSAGE,
            HumanAgentPhotoChatMessage::class.java to VIEW_TYPE_HUMAN_AGENT_PHOTOS,
            HumanAgentVideoChatMessage::class.java to VIEW_TYPE_HUMAN_AGENT_VIDEOS,
            VirtualAgentVideoChatMessage::class.java to VIEW_TYPE_VIRTUAL_AGENT_VIDEO_MESSAGE,
            ContentCardChatMessage::class.java to VIEW_TYPE_CONTENT_CARDS,
            DividerMarkerChatMessage::class.java to VIEW_TYPE_DIVIDER_MARKER,
            WebFormChatMessage::class.java to VIEW_TYPE_WEBFORM,
            HeaderChatMessage::class.java to VIEW_TYPE_HEADER,
            FooterChatMessage::class.java to VIEW_TYPE_FOOTER
        )
    }
}
