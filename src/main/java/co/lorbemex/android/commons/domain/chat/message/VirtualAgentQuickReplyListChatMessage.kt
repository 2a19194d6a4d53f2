/*
 * The list variant of the sealed quick-reply message. It holds no state of its own and forwards
 * all arguments unchanged, so it differs from the buttons variant only by type.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.agent.VirtualAgent
import java.util.Date

class VirtualAgentQuickReplyListChatMessage(localId: Int,
                                            sid: String,
                                            timestamp: Date,
                                            body: String?,
                                            quickReplyButtons: List<QuickReplyButton>,
                                            virtualAgent: VirtualAgent?,
                                            messageIndex: Long)
    : VirtualAgentQuickReplyChatMessage(localId, sid, timestamp, body, quickReplyButtons, virtualAgent, messageIndex)
