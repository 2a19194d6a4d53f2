/*
 * Carries one or more photos from a human agent along with the agent who sent them. The private
 * constructor stores the list, the agent and a visibility flag, and copies the agent's display
 * name and avatar URL into mutable fields; createSent in the companion is the only way to build
 * one.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.commons.domain.agent.Agent
import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage
import java.util.ArrayList
import java.util.Date

/**
 * An photo message from a human agent
 */
class HumanAgentPhotoChatMessage : ChatMessage {

    var mediaFiles: ArrayList<MediaFile>

    var agentName: String?

    var agentAvatarUrl: String?

    var isVisible: Boolean

    private val agent: Agent?

    override val senderAgent: Agent?
        get() = agent

    private constructor(
        localId: Int, sid: String, timestamp: Date, mediaFiles: ArrayList<MediaFile>,
        agent: Agent?,
        messageIndex: Long, groupMessageId: Int?, isVisible: Boolean
    ) :
            super(localId, sid, timestamp, messageIndex, groupMessageId) {
        this.mediaFiles = mediaFiles
        this.agent = agent
        this.agentName = agent?.displayName
        this.agentAvatarUrl = agent?.avatarUrl
        // isVisible is a var, so callers can flip it after creation without rebuilding the
        // message.
        this.isVisible = isVisible
    }

    companion object {

        /**
         * Creates a new instance from given attributes
         */
        fun createSent(
            localId: Int, sid: String, timestamp: Date, mediaFiles: ArrayList<MediaFile>,
            agent: Agent?, messageIndex: Long, groupMessageId: Int?, isVisible: Boolean
        ): HumanAgentPhotoChatMessage {
            // The list reference is stored as given, so later changes to it show up in mediaFiles.
            return HumanAgentPhotoChatMessage(
                localId, sid, timestamp, mediaFiles, agent,
                messageIndex, groupMessageId, isVisible
            )
        }
    }
}
