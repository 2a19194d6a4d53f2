/*
 * The buttons variant of the sealed quick-reply message. It adds no state and passes every
 * argument to VirtualAgentQuickReplyChatMessage in the same order, so it differs from the list
 * variant only by its type.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.agent.VirtualAgent
import java.util.Date

class VirtualAgentQuickReplyButtonsChatMessage(localId: Int,
                                               sid: String,
                                               timestamp: Date,
                                               body: String?,
                                               quickReplyButtons: List<QuickReplyButton>,
                                               virtualAgent: VirtualAgent?,
                                               messageIndex: Long)
    : VirtualAgentQuickReplyChatMessage(localId, sid, timestamp, body, quickReplyButtons, virtualAgent, messageIndex)
