/*
 * A ChatMessage subtype with no state of its own. Note that the constructor takes timestamp before
 * sid, but forwards them in the base order: sid, then timestamp.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage
import java.util.Date

class TransferFailedMessage(localId: Int,
                            timestamp: Date,
                            sid: String,
                            messageIndex: Long)
    : ChatMessage(localId, sid, timestamp, messageIndex)
