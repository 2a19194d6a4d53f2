/*
 * A ChatMessage subtype that adds only a public message text. Its other constructor values go to
 * ChatMessage in the same order they are received.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage
import java.util.Date

class TransferStartedMessage(localId: Int,
                             sid: String,
                             timestamp: Date,
                             val message: String,
                             messageIndex: Long)
    : ChatMessage(localId, sid, timestamp, messageIndex)
