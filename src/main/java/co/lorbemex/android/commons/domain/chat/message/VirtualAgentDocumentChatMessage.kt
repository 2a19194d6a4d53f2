/*
 * A document message sent by a virtual agent. File handling comes from DocumentChatMessage, and
 * this class adds the optional agent with its name and avatar. The constructor is private, so
 * instances come only from createSent, which forwards its arguments in the same order.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.commons.domain.agent.VirtualAgent
import java.util.Date

class VirtualAgentDocumentChatMessage private constructor(
    localId: Int,
    sid: String,
    timestamp: Date,
    mediaFile: MediaFile,
    private val virtualAgent: VirtualAgent?,
    messageIndex: Long
) : DocumentChatMessage(localId, sid, timestamp, mediaFile, messageIndex) {

    /**
     * Starts as the agent's display name, or null without an agent, and can be reassigned
     * independently.
     */
    var agentName: String? = virtualAgent?.displayName

    val agentAvatarUrl: String?
        get() = virtualAgent?.avatarUrl

    override val senderAgent: VirtualAgent? get() = virtualAgent

    companion object {
        fun createSent(localId: Int, sid: String, timestamp: Date,
                       mediaFile: MediaFile, virtualAgent: VirtualAgent?,
                       messageIndex: Long): VirtualAgentDocumentChatMessage {
            return VirtualAgentDocumentChatMessage(
                    localId,
                    sid,
                    timestamp,
                    mediaFile,
                    virtualAgent,
                    messageIndex)
        }
    }

}
