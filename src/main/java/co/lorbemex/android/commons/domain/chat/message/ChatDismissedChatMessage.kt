/*
 * A chat message for a dismissal, adding only a nullable status to the base message fields.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage

import java.util.Date

class ChatDismissedChatMessage(
    localId: Int,
    sid: String,
    timestamp: Date,
    messageIndex: Long,
    val status: String?
) : ChatMessage(localId, sid, timestamp, messageIndex)
