/*
 * Models a text message sent by a human agent, keeping the agent object for senderAgent and
 * copying its id, display name and avatar URL into separate fields at construction.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.agent.Agent
import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage
import java.util.Date

/**
 * A message from a human agent
 */
class HumanAgentChatMessage : ChatMessage {

    private val rawMessage: String?

    private val agent: Agent?
    var agentName: String?

    var agentAvatarUrl: String?

    var agentId: Int
    val isMarkDownSupported: Boolean

    override val senderAgent: Agent?
        get() = agent

    /**
     * A null raw message reads as an empty string, so callers never get null here.
     */
    val message: String
        get() = if (rawMessage != null) rawMessage else ""

    constructor(
        localId: Int, sid: String, timestamp: Date, message: String?, agent: Agent?,
        messageIndex: Long, groupMessageId: Int?, isMarkDownSupported: Boolean = false
    ) :
            super(localId, sid, timestamp, messageIndex, groupMessageId) {
        this.rawMessage = message
        this.agent = agent
        // With no agent, agentId becomes 0 while name and avatar stay null; reassigning these
        // fields later leaves senderAgent unchanged.
        this.agentId = agent?.id ?: 0
        this.agentName = agent?.displayName
        this.agentAvatarUrl = agent?.avatarUrl
        this.isMarkDownSupported = isMarkDownSupported
    }
}
