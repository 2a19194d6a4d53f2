/*
 * Represents a document sent by a human agent: DocumentChatMessage holds the file, while this
 * subclass keeps the agent for senderAgent and copies its display name and avatar URL into mutable
 * fields. Instances come only from createSent, since the constructor is private.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.commons.domain.agent.Agent
import java.util.Date

/**
 * An document message from a human agent
 */
class HumanAgentDocumentChatMessage : DocumentChatMessage {

    private val agent: Agent?
    var agentName: String?

    var agentAvatarUrl: String?

    override val senderAgent: Agent?
        get() = agent

    private constructor(
        localId: Int, sid: String, timestamp: Date, uploadMedia: MediaFile, agent: Agent?,
        messageIndex: Long, groupMessageId: Int?
    ) : super(localId, sid, timestamp, uploadMedia, messageIndex, groupMessageId) {
        this.agent = agent
        this.agentName = agent?.displayName
        this.agentAvatarUrl = agent?.avatarUrl
    }

    companion object {
        /**
         * Creates a new instance from given attributes
         */
        fun createSent(
            localId: Int, sid: String, timestamp: Date, mediaFile: MediaFile,
            agent: Agent?, messageIndex: Long, groupMessageId: Int?
        ): HumanAgentDocumentChatMessage {
            // mediaFile is forwarded as the superclass's uploadMedia argument; a null agent leaves
            // agentName and agentAvatarUrl null.
            return HumanAgentDocumentChatMessage(
                localId, sid, timestamp, mediaFile, agent,
                messageIndex, groupMessageId
            )
        }
    }
}
