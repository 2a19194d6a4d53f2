/*
 * A chat message marking the end of a chat, holding the closing text, whether it ended by timeout,
 * and flags for which buttons to show.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage

import java.util.Date

class ChatEndedMessage : ChatMessage {

    val isTimeout: Boolean

    val message: String

    val hideEndChatButtonView: Boolean

    /**
     * The only mutable flag here: it starts true and can be changed after construction.
     */
    var isDownloadTranscriptButtonVisible = true

    /**
     * Calls the base constructor without a sid or messageIndex.
     */
    constructor(
        localId: Int, timestamp: Date, timeout: Boolean, message: String,
        hideEndChatButtonView: Boolean
    ) : super(localId, timestamp) {
        isTimeout = timeout
        this.message = message
        this.hideEndChatButtonView = hideEndChatButtonView
    }

    constructor(
        localId: Int, sid: String, timestamp: Date, timeout: Boolean, message: String,
        messageIndex: Long, hideEndChatButtonView: Boolean
    ) : super(localId, sid, timestamp, messageIndex) {
        isTimeout = timeout
        this.message = message
        this.hideEndChatButtonView = hideEndChatButtonView
    }
}
