/*
 * Sealed base for virtual-agent messages that carry quick-reply buttons, so its subclasses are
 * limited to its own package and module. It always passes isMarkDownSupported = false, so the body
 * is never flagged as markdown.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.agent.VirtualAgent
import java.util.Date

sealed class VirtualAgentQuickReplyChatMessage(localId: Int,
                                               sid: String,
                                               timestamp: Date,
                                               body: String?,
                                               val quickReplyButtons: List<QuickReplyButton>,
                                               private val virtualAgent: VirtualAgent?,
                                               messageIndex: Long)
    : VirtualAgentChatMessage(localId, sid, timestamp, body, virtualAgent, messageIndex, isMarkDownSupported = false) {

    /**
     * Starts true for each new message and is mutable.
     */
    var quickReplyButtonsVisible = true

    override val senderAgent: VirtualAgent? get() = virtualAgent

}
