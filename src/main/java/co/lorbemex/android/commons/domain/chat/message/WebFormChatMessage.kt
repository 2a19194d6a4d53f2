/*
 * A chat message carrying a web form and the identity of a chat member. It is built only through
 * createSent because the constructor is private. Both values are public and fixed after
 * construction, and the remaining arguments go to ChatMessage.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.chat.WebForm
import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage
import java.util.Date

class WebFormChatMessage private constructor(
    localId: Int,
    sid: String,
    timestamp: Date,
    val webForm: WebForm,
    val memberIdentity: String,
    messageIndex: Long
) : ChatMessage(localId, sid, timestamp, messageIndex) {

    companion object {
        /**
         * Forwards its arguments to the private constructor unchanged and in the same order.
         */
        fun createSent(localId: Int, sid: String, timestamp: Date,
                       webForm: WebForm, memberIdentity: String,
                       messageIndex: Long): WebFormChatMessage {
            return WebFormChatMessage(
                    localId,
                    sid,
                    timestamp,
                    webForm,
                    memberIdentity,
                    messageIndex
            )
        }
    }
}
