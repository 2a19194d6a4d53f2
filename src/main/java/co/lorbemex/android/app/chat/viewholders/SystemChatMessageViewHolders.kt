package co.lorbemex.android.app.chat.viewholders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import co.lorbemex.android.R
import co.lorbemex.android.app.chat.ChatAdapterInteractor
import co.lorbemex.android.app.chat.MarkdownUtil
import co.lorbemex.android.commons.domain.chat.message.ChatEndedMessage
import co.lorbemex.android.commons.domain.chat.message.ContentCardChatMessage
import co.lorbemex.android.commons.domain.chat.message.WebFormChatMessage
import co.lorbemex.android.ui.style.UjetStyle
import co.lorbemex.android.ui.style.UjetViewStyler
import cx.ujet.android.markdown.widgets.MarkdownTextView

private fun inflateRow(parent: ViewGroup, layout: Int): View =
    LayoutInflater.from(parent.context).inflate(layout, parent, false)

/**
 * A centred system line (notices, transfers, chat ended) or a divider.
 */
internal open class NotificationChatMessageViewHolder(adapter: ChatAdapterInteractor, parent: ViewGroup, activity: FragmentActivity, style: UjetStyle) :
    BaseChatMessageViewHolder(adapter, inflateRow(parent, R.layout.ujet_view_chat_message_system)) {
    protected val messageView: MarkdownTextView = itemView.findViewById(R.id.message)

    fun bind(message: String, markdown: Boolean) {
        itemView.findViewById<View>(R.id.divider_text).visibility = View.GONE
        if (markdown) {
            MarkdownUtil.displayMessage(itemView.context, messageView, message)
        } else {
            messageView.text = message
        }
        UjetViewStyler.styleTertiaryText(ujetStyle, messageView)
    }
}

internal class DividerMarkerChatMessageViewHolder(adapter: ChatAdapterInteractor, parent: ViewGroup, activity: FragmentActivity, style: UjetStyle) :
    NotificationChatMessageViewHolder(adapter, parent, activity, style) {
    init {
        messageView.visibility = View.GONE
    }
}

internal class ChatEndedMessageViewHolder(adapter: ChatAdapterInteractor, parent: ViewGroup, activity: FragmentActivity, style: UjetStyle) :
    NotificationChatMessageViewHolder(adapter, parent, activity, style) {
    fun bind(message: ChatEndedMessage) {
        bind(message.message, false)
    }
}

/**
 * Content cards: title, subtitle and body of each card, and its buttons.
 */
internal class ContentCardsChatMessageViewHolder(adapter: ChatAdapterInteractor, parent: ViewGroup, activity: FragmentActivity, style: UjetStyle) :
    BaseChatMessageViewHolder(adapter, inflateRow(parent, R.layout.ujet_view_chat_message_cards)) {
    fun bind(message: ContentCardChatMessage) {
        val container = itemView.findViewById<LinearLayout>(R.id.content_cards_container)
        container.removeAllViews()
        val context = itemView.context
        for (card in message.contentCards) {
            val cardView = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            listOf(card.title, card.subtitle, card.body).filter { !it.isNullOrEmpty() }.forEach { text ->
                cardView.addView(TextView(context).also {
                    it.text = text
                    UjetViewStyler.styleRemoteChatText(ujetStyle, it)
                })
            }
            card.buttons.orEmpty().forEach { button ->
                cardView.addView(Button(context).also {
                    it.text = button.title
                    it.setOnClickListener { adapter.itemClickListener?.onContentCardButtonClick(button, card, bindingAdapterPosition) }
                })
            }
            cardView.setOnClickListener { adapter.itemClickListener?.onContentCardClick(card) }
            container.addView(cardView)
        }
    }
}

/**
 * A web form the agent sent; a tap opens it.
 */
internal class WebFormChatMessageViewHolder(adapter: ChatAdapterInteractor, parent: ViewGroup, activity: FragmentActivity, style: UjetStyle) :
    BaseChatMessageViewHolder(adapter, inflateRow(parent, R.layout.ujet_view_chat_message_cards)) {
    fun bind(message: WebFormChatMessage) {
        val container = itemView.findViewById<LinearLayout>(R.id.content_cards_container)
        container.removeAllViews()
        listOf(message.webForm.title, message.webForm.subtitle).filter { !it.isNullOrEmpty() }.forEach { text ->
            container.addView(TextView(itemView.context).also {
                it.text = text
                UjetViewStyler.styleRemoteChatText(ujetStyle, it)
            })
        }
        itemView.setOnClickListener { adapter.itemClickListener?.onWebFormClick(message, bindingAdapterPosition) }
    }
}

/**
 * Holds one of the adapter's header or footer views.
 */
internal class HeaderFooterMessageViewHolder(adapter: ChatAdapterInteractor, parent: ViewGroup, activity: FragmentActivity) :
    BaseChatMessageViewHolder(adapter, FrameLayout(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }) {
    fun bind(view: View) {
        val frame = itemView as FrameLayout
        frame.removeAllViews()
        (view.parent as? ViewGroup)?.removeView(view)
        frame.addView(view)
    }
}
