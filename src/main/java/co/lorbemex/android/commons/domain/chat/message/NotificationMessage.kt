/*
 * Represents a notification in the chat as fixed text tied to a member identity, with a markdown
 * flag that defaults to false when omitted.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage
import java.util.Date

/**
 * A notification message
 */
class NotificationMessage : ChatMessage {

    val message: String
    val memberIdentity: String
    val isMarkDownSupported: Boolean

    /**
     * Unlike the agent messages, no groupMessageId reaches the superclass.
     */
    constructor(
        localId: Int, sid: String, timestamp: Date, message: String,
        memberIdentity: String, messageIndex: Long, isMarkDownSupported: Boolean = false
    ) :
            super(localId, sid, timestamp, messageIndex) {
        this.message = message
        this.memberIdentity = memberIdentity
        this.isMarkDownSupported = isMarkDownSupported
    }
}
