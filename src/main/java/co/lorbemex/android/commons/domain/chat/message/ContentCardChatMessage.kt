/*
 * A chat message that carries a list of content cards and the identity of the member who sent
 * them.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.chat.ContentCard
import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage

import java.util.Date

/**
 * The constructor is private, so instances can only be made through createSent in the companion.
 */
class ContentCardChatMessage private constructor(
    localId: Int,
    sid: String,
    timestamp: Date,
    val contentCards: List<ContentCard>,
    val memberIdentity: String,
    messageIndex: Long
) : ChatMessage(localId, sid, timestamp, messageIndex) {
    companion object {
        /**
         * Passes each argument straight to the private constructor, in the same order.
         */
        fun createSent(
            localId: Int,
            sid: String,
            timestamp: Date,
            contentCards: List<ContentCard>,
            memberIdentity: String,
            messageIndex: Long
        ): ContentCardChatMessage {
            return ContentCardChatMessage(
                localId,
                sid,
                timestamp,
                contentCards,
                memberIdentity,
                messageIndex
            )
        }
    }
}
