/*
 * Holds the text of a greeting as an immutable chat message, with a role string and a markdown
 * flag, all fixed once the constructor runs.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage
import java.util.Date

/**
 * A greeting message
 */
class GreetingChatMessage : ChatMessage {

    val message: String
    val userRole: String
    val isMarkDownSupported: Boolean

    /**
     * The superclass is called without a groupMessageId.
     */
    constructor(localId: Int, sid: String, timestamp: Date, message: String,
                messageIndex: Long, userRole: String = "", isMarkDownSupported: Boolean = false) :
            super(localId, sid, timestamp, messageIndex) {
        this.message = message
        this.userRole = userRole
        this.isMarkDownSupported = isMarkDownSupported
    }
}
