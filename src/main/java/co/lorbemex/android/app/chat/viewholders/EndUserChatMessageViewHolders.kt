package co.lorbemex.android.app.chat.viewholders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import co.lorbemex.android.R
import co.lorbemex.android.app.chat.ChatAdapterInteractor
import co.lorbemex.android.commons.domain.chat.message.EndUserChatMessage
import co.lorbemex.android.commons.domain.chat.message.EndUserDocumentChatMessage
import co.lorbemex.android.commons.domain.chat.message.EndUserPhotoChatMessage
import co.lorbemex.android.commons.domain.chat.message.VideoChatMessage
import co.lorbemex.android.commons.domain.chat.message.MediaChatMessage
import co.lorbemex.android.commons.domain.chat.message.base.SendableChatMessage
import co.lorbemex.android.ui.style.UjetStyle
import co.lorbemex.android.ui.style.UjetViewStyler
import cx.ujet.android.markdown.widgets.MarkdownTextView

/**
 * The end user's rows share one layout: the holder shows the text, the photo or the document part
 * of it, the resend button of a message that failed, and the timestamp at the end of a group.
 */
internal abstract class EndUserMessageViewHolder(
    adapter: ChatAdapterInteractor,
    parent: ViewGroup,
    activity: FragmentActivity,
    style: UjetStyle
) : ChatMessageViewHolder(
    adapter, activity, style,
    LayoutInflater.from(parent.context).inflate(R.layout.ujet_view_chat_message_end_user, parent, false)
) {
    protected val messageView: MarkdownTextView = itemView.findViewById(R.id.message)
    protected val photoView: ImageView = itemView.findViewById(R.id.photo_image_view)
    protected val documentView: View = itemView.findViewById(R.id.document_container)
    protected val fileNameView: TextView = itemView.findViewById(R.id.file_name)

    protected fun bindRow(message: SendableChatMessage, part: View, isStart: Boolean, isEnd: Boolean) {
        listOf(messageView, photoView, documentView).forEach { it.visibility = if (it == part) View.VISIBLE else View.GONE }
        setUpEndUserIcon(itemView, isStart)
        setUpTimestampView(itemView, message, isEnd)
        setUpResendButton(message, itemView.findViewById<ImageButton>(R.id.resend_button), itemView.findViewById(R.id.resend_text))
    }

    protected fun bindMedia(message: MediaChatMessage, isStart: Boolean, isEnd: Boolean) {
        fileNameView.text = message.mediaFile.originalFilename ?: message.mediaFile.file?.name
        UjetViewStyler.styleLocalChatText(style, fileNameView)
        bindRow(message, documentView, isStart, isEnd)
        documentView.setOnClickListener { openMediaFile(message.mediaFile) }
    }
}

internal class EndUserChatMessageViewHolder(adapter: ChatAdapterInteractor, parent: ViewGroup, activity: FragmentActivity, style: UjetStyle) :
    EndUserMessageViewHolder(adapter, parent, activity, style) {
    fun bind(message: EndUserChatMessage, isStart: Boolean, isEnd: Boolean) {
        messageView.text = message.message
        UjetViewStyler.styleLocalChatText(style, messageView)
        bindRow(message, messageView, isStart, isEnd)
    }
}

internal class EndUserPhotoChatMessageViewHolder(adapter: ChatAdapterInteractor, parent: ViewGroup, activity: FragmentActivity, style: UjetStyle) :
    EndUserMessageViewHolder(adapter, parent, activity, style) {
    fun bind(message: EndUserPhotoChatMessage, isStart: Boolean, isEnd: Boolean) {
        val path = message.mediaFile.cacheFilePath ?: message.mediaFile.filename
        photoView.setImageBitmap(path?.let { android.graphics.BitmapFactory.decodeFile(it) })
        bindRow(message, photoView, isStart, isEnd)
        photoView.setOnClickListener { openMediaFile(message.mediaFile) }
    }
}

internal class EndUserVideoChatMessageViewHolder(adapter: ChatAdapterInteractor, parent: ViewGroup, activity: FragmentActivity, style: UjetStyle) :
    EndUserMessageViewHolder(adapter, parent, activity, style) {
    fun bind(message: VideoChatMessage, isStart: Boolean, isEnd: Boolean) = bindMedia(message, isStart, isEnd)
}

internal class EndUserDocumentChatMessageViewHolder(adapter: ChatAdapterInteractor, parent: ViewGroup, activity: FragmentActivity, style: UjetStyle) :
    EndUserMessageViewHolder(adapter, parent, activity, style) {
    fun bind(message: EndUserDocumentChatMessage, hasMore: Boolean, isStart: Boolean, isEnd: Boolean) {
        bindMedia(message, isStart, isEnd)
        bindAccessibility(itemView, message, hasMore, isStart)
    }
}
