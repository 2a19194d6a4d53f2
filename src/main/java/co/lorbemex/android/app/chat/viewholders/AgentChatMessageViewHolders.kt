package co.lorbemex.android.app.chat.viewholders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.lorbemex.android.R
import co.lorbemex.android.app.chat.AttachmentsAdapter
import co.lorbemex.android.app.chat.ChatAdapterInteractor
import co.lorbemex.android.app.chat.ChatMediaUtil
import co.lorbemex.android.app.chat.MarkdownUtil
import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.commons.domain.chat.message.DocumentChatMessage
import co.lorbemex.android.commons.domain.chat.message.GreetingChatMessage
import co.lorbemex.android.commons.domain.chat.message.HumanAgentChatMessage
import co.lorbemex.android.commons.domain.chat.message.HumanAgentDocumentChatMessage
import co.lorbemex.android.commons.domain.chat.message.HumanAgentPhotoChatMessage
import co.lorbemex.android.commons.domain.chat.message.HumanAgentVideoChatMessage
import co.lorbemex.android.commons.domain.chat.message.VirtualAgentChatMessage
import co.lorbemex.android.commons.domain.chat.message.VirtualAgentQuickReplyListChatMessage
import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage
import co.lorbemex.android.ui.style.UjetStyle
import co.lorbemex.android.ui.style.UjetViewStyler
import cx.ujet.android.markdown.widgets.MarkdownTextView

/**
 * The agents' rows share one layout: avatar and name at the head of a group, then the text, the
 * photo, the document or the attachments grid, and the timestamp at the end of a group.
 */
internal abstract class AgentMessageViewHolder(
    adapter: ChatAdapterInteractor,
    parent: ViewGroup,
    activity: FragmentActivity,
    style: UjetStyle
) : ChatMessageViewHolder(
    adapter, activity, style,
    LayoutInflater.from(parent.context).inflate(R.layout.ujet_view_chat_message_agent, parent, false)
) {
    /**
     * Shows only the part of the row this message uses.
     */
    fun showPart(partId: Int) {
        for (id in intArrayOf(R.id.message, R.id.photo_image_view, R.id.document_container, R.id.media_recycler_view)) {
            itemView.findViewById<View>(id)?.visibility = if (id == partId) View.VISIBLE else View.GONE
        }
        if (partId != R.id.document_container && partId != R.id.media_recycler_view) {
            itemView.findViewById<View>(R.id.download_attachment_icon)?.visibility = View.GONE
            itemView.findViewById<View>(R.id.progressBar)?.visibility = View.GONE
        }
    }

    protected fun bindText(message: ChatMessage, text: String, agentName: String?, hasMore: Boolean, isStart: Boolean, isEnd: Boolean, markdown: Boolean) {
        showPart(R.id.message)
        val messageView = itemView.findViewById<MarkdownTextView>(R.id.message)
        if (markdown) {
            MarkdownUtil.displayMessage(context, messageView, text)
        } else {
            messageView.text = text
        }
        UjetViewStyler.styleRemoteChatText(style, messageView)
        bindSender(itemView, message, agentName, hasMore, isStart, isEnd)
        bindAccessibility(itemView, message, hasMore, isStart)
    }
}

internal class HumanAgentChatMessageViewHolder(adapter: ChatAdapterInteractor, parent: ViewGroup, activity: FragmentActivity, style: UjetStyle) :
    AgentMessageViewHolder(adapter, parent, activity, style) {
    fun bind(message: HumanAgentChatMessage, hasMore: Boolean, isStart: Boolean, isEnd: Boolean, markdown: Boolean) =
        bindText(message, message.message, message.agentName, hasMore, isStart, isEnd, markdown)
}

/**
 * A virtual agent's text; a list of quick replies shows its options under it, until one is chosen.
 */
internal class VirtualAgentChatMessageViewHolder(adapter: ChatAdapterInteractor, parent: ViewGroup, activity: FragmentActivity, style: UjetStyle) :
    AgentMessageViewHolder(adapter, parent, activity, style) {
    fun bind(message: VirtualAgentChatMessage, hasMore: Boolean, isStart: Boolean, isEnd: Boolean, markdown: Boolean) {
        bindText(message, message.message, message.agentName, hasMore, isStart, isEnd, markdown)
        val options = itemView.findViewById<LinearLayout>(R.id.quick_reply_list)
        options.removeAllViews()
        val list = message as? VirtualAgentQuickReplyListChatMessage
        options.visibility = if (list != null && list.quickReplyButtonsVisible) View.VISIBLE else View.GONE
        if (list == null || !list.quickReplyButtonsVisible) return
        for (quickReply in list.quickReplyButtons) {
            options.addView(Button(context).also {
                it.text = quickReply.title
                it.setOnClickListener { adapter.itemClickListener?.onQuickReplyClick(list, quickReply) }
            })
        }
    }
}

internal class GreetingChatMessageViewHolder(adapter: ChatAdapterInteractor, parent: ViewGroup, activity: FragmentActivity, style: UjetStyle) :
    AgentMessageViewHolder(adapter, parent, activity, style) {
    fun bind(message: GreetingChatMessage, hasMore: Boolean, isStart: Boolean, markdown: Boolean) =
        bindText(message, message.message, null, hasMore, isStart, true, markdown)
}

/**
 * A document an agent sent: its icon and name; the download icon fetches it, a tap opens it.
 */
internal abstract class DocumentChatMessageViewHolder(adapter: ChatAdapterInteractor, parent: ViewGroup, activity: FragmentActivity, style: UjetStyle) :
    AgentMessageViewHolder(adapter, parent, activity, style) {
    companion object {
        fun bindDocument(holder: AgentMessageViewHolder, itemView: View, message: DocumentChatMessage, agentName: String?,
                         hasMore: Boolean, isStart: Boolean, isEnd: Boolean) {
            holder.showPart(R.id.document_container)
            val mediaFile = message.mediaFile
            itemView.findViewById<ImageView>(R.id.document_icon)?.setImageResource(message.thumbnail)
            itemView.findViewById<TextView>(R.id.file_name)?.text = mediaFile.originalFilename ?: mediaFile.filename
            holder.bindSender(itemView, message, agentName, hasMore, isStart, isEnd)
            itemView.findViewById<View>(R.id.document_container)?.setOnClickListener { holder.openMediaFile(mediaFile) }
            val mediaType = if (mediaFile.type == MediaFile.Type.Audio) "audio" else "document"
            bindDownloadIcon(holder, itemView, arrayListOf(mediaFile), mediaType)
        }

        fun bindDownloadIcon(holder: ChatMessageViewHolder, itemView: View, mediaFiles: ArrayList<MediaFile>, mediaType: String) {
            val downloaded = mediaFiles.all { it.cacheFilePath != null }
            itemView.findViewById<View>(R.id.progressBar)?.visibility = View.GONE
            val iconView = itemView.findViewById<ImageView>(R.id.download_attachment_icon)
            iconView?.visibility = View.VISIBLE
            ChatMediaUtil.initializeDownloadAttachmentIconView(iconView, holder.style) {
                ChatMediaUtil.showDownloadProgress(itemView, holder.style.colorPrimary, holder.adapter.itemClickListener,
                    mediaFiles, holder.bindingAdapterPosition, mediaType)
            }
            if (downloaded) ChatMediaUtil.updateDownloadStatusIcon(iconView, holder.style, true)
        }
    }
}

internal class HumanAgentDocumentChatMessageViewHolder(adapter: ChatAdapterInteractor, parent: ViewGroup, activity: FragmentActivity, style: UjetStyle) :
    DocumentChatMessageViewHolder(adapter, parent, activity, style) {
    fun bind(message: HumanAgentDocumentChatMessage, hasMore: Boolean, isStart: Boolean, isEnd: Boolean) {
        bindDocument(this, itemView, message, message.agentName, hasMore, isStart, isEnd)
        bindAccessibility(itemView, message, hasMore, isStart)
    }
}

internal class VirtualAgentDocumentChatMessageViewHolder(adapter: ChatAdapterInteractor, parent: ViewGroup, activity: FragmentActivity, style: UjetStyle) :
    DocumentChatMessageViewHolder(adapter, parent, activity, style)

internal class VirtualAgentPhotoChatMessageViewHolder(adapter: ChatAdapterInteractor, parent: ViewGroup, activity: FragmentActivity, style: UjetStyle) :
    AgentMessageViewHolder(adapter, parent, activity, style) {
    init {
        showPart(R.id.photo_image_view)
    }
}

internal class VirtualAgentVideoChatMessageViewHolder(adapter: ChatAdapterInteractor, parent: ViewGroup, activity: FragmentActivity, style: UjetStyle) :
    AgentMessageViewHolder(adapter, parent, activity, style) {
    init {
        showPart(R.id.document_container)
    }
}

/**
 * Photos or videos an agent sent, as a grid of thumbnails; a tap opens one, the download icon
 * fetches them.
 */
internal abstract class AgentMediaViewHolder(
    adapter: ChatAdapterInteractor,
    parent: ViewGroup,
    activity: FragmentActivity,
    style: UjetStyle,
    private val lifecycleOwner: LifecycleOwner,
    private val isVideo: Boolean
) : AgentMessageViewHolder(adapter, parent, activity, style), MediaClickedCallback {
    private var mediaFiles = ArrayList<MediaFile>()

    protected fun bindMedia(message: ChatMessage, mediaFiles: ArrayList<MediaFile>, agentName: String?, hasMore: Boolean, isStart: Boolean, isEnd: Boolean) {
        this.mediaFiles = mediaFiles
        showPart(R.id.media_recycler_view)
        val recyclerView = itemView.findViewById<RecyclerView>(R.id.media_recycler_view)
        val timestamp = itemView.findViewById<TextView>(R.id.timestamp)
        val itemWidth = ChatMediaUtil.getGridItemWidth(context, mediaFiles)
        val attachments = AttachmentsAdapter(context, mediaFiles, context.resources.displayMetrics.density, timestamp, this, isVideo, itemWidth)
        recyclerView.layoutManager = GridLayoutManager(context, maxOf(1, minOf(3, mediaFiles.size)))
        recyclerView.adapter = attachments
        ChatMediaUtil.setAttachmentGridSize(recyclerView, mediaFiles, itemWidth)
        ChatMediaUtil.loadBitmapFromCacheFile(context, lifecycleOwner, mediaFiles) { bitmaps ->
            attachments.thumbnails = ArrayList(bitmaps)
            attachments.notifyDataSetChanged()
        }
        bindSender(itemView, message, agentName, hasMore, isStart, isEnd)
        bindAccessibility(itemView, message, hasMore, isStart)
        DocumentChatMessageViewHolder.bindDownloadIcon(this, itemView, mediaFiles, if (isVideo) "video" else "photo")
    }

    override fun onMediaClicked(position: Int) {
        mediaFiles.getOrNull(position)?.let { openMediaFile(it) }
    }
}

internal class HumanAgentPhotosChatMessageViewHolder(adapter: ChatAdapterInteractor, parent: ViewGroup, activity: FragmentActivity, style: UjetStyle, lifecycleOwner: LifecycleOwner) :
    AgentMediaViewHolder(adapter, parent, activity, style, lifecycleOwner, false) {
    fun bind(message: HumanAgentPhotoChatMessage, hasMore: Boolean, isStart: Boolean, isEnd: Boolean) =
        bindMedia(message, message.mediaFiles, message.agentName, hasMore, isStart, isEnd)
}

internal class HumanAgentVideosChatMessageViewHolder(adapter: ChatAdapterInteractor, parent: ViewGroup, activity: FragmentActivity, style: UjetStyle, lifecycleOwner: LifecycleOwner) :
    AgentMediaViewHolder(adapter, parent, activity, style, lifecycleOwner, true) {
    fun bind(message: HumanAgentVideoChatMessage, hasMore: Boolean, isStart: Boolean, isEnd: Boolean) =
        bindMedia(message, message.mediaFiles, message.agentName, hasMore, isStart, isEnd)
}
