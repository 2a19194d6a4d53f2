/*
 * A chat message used as a divider marker, holding optional text.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage

import java.util.Date

class DividerMarkerChatMessage(
    localId: Int,
    sid: String,
    timestamp: Date,
    private val messageOrNull: String?,
    messageIndex: Long,
) : ChatMessage(localId, sid, timestamp, messageIndex) {
    /**
     * A null text gives the literal string "null", not an empty string.
     */
    val message: String get() = messageOrNull ?: "null"
}
