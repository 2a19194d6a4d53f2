package co.lorbemex.android.service.chat

import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage

/**
 * The messages of the running chat, in order, and who to tell when they change.
 */
class ChatMessageManager {
    val chatMessages: MutableList<ChatMessage> = ArrayList()

    var changeListener: ChangeListener? = null

    interface ChangeListener {
        fun onChatMessagesChanged()
    }

    fun addMessages(messages: List<ChatMessage?>) {
        synchronized(chatMessages) { messages.filterNotNullTo(chatMessages) }
        changeListener?.onChatMessagesChanged()
    }
}
