/*
 * Holds a text message from an optional virtual agent; the agent supplies the name and avatar. The
 * quick-reply message types extend this class.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.agent.VirtualAgent
import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage
import java.util.Date

open class VirtualAgentChatMessage(localId: Int,
                                   sid: String,
                                   timestamp: Date,
                                   private val messageText: String?,
                                   private val virtualAgent: VirtualAgent?,
                                   messageIndex: Long,
                                   /**
                                    * Given message is in markdown format
                                    */
                                   val isMarkDownSupported: Boolean = false)
    : ChatMessage(localId, sid, timestamp, messageIndex) {

    override val senderAgent: VirtualAgent? get() = virtualAgent

    /**
     * Copied once at construction and mutable afterwards, so reassigning it does not change the
     * agent. It stays null when no agent was given.
     */
    var agentName: String? = virtualAgent?.displayName

    val agentAvatarUrl: String?
        get() = virtualAgent?.avatarUrl

    /**
     * A null messageText is exposed as an empty string.
     */
    val message: String
        get() = messageText.orEmpty()

}
