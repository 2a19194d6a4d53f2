package co.lorbemex.android.app.chat.data

import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage

/**
 * The messages a chat list shows, oldest first.
 */
interface ChatMessageDataSource {
    val count: Int

    /**
     * Null when index is outside the messages.
     */
    fun getMessageAt(index: Int): ChatMessage?

    fun hasMore(): Boolean
}
