/*
 * A photo message from a virtual agent, built only through createSent because the constructor is
 * private. Unlike the document and video variants, it extends ChatMessage directly and keeps its
 * own MediaFile. From that file it exposes only the url as photoUrl, alongside the agent's name
 * and avatar.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.commons.domain.agent.VirtualAgent
import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage
import java.util.Date

class VirtualAgentPhotoChatMessage private constructor(localId: Int,
                                                       sid: String,
                                                       timestamp: Date,
                                                       private var mediaFile: MediaFile,
                                                       private val virtualAgent: VirtualAgent?,
                                                       messageIndex: Long)
    : ChatMessage(localId, sid, timestamp, messageIndex) {

    override val senderAgent: VirtualAgent? get() = virtualAgent

    /**
     * A snapshot of the agent's display name taken at construction. It can be reassigned later
     * without affecting the agent, and it is null when there is no agent.
     */
    var agentName: String? = virtualAgent?.displayName

    val agentAvatarUrl: String?
        get() = virtualAgent?.avatarUrl

    /**
     * Read from the current mediaFile on each access.
     */
    val photoUrl: String?
        get() = mediaFile.url

    companion object {
        fun createSent(localId: Int, sid: String, timestamp: Date,
                       mediaFile: MediaFile, virtualAgent: VirtualAgent?,
                       messageIndex: Long): VirtualAgentPhotoChatMessage {
            return VirtualAgentPhotoChatMessage(
                    localId,
                    sid,
                    timestamp,
                    mediaFile,
                    virtualAgent,
                    messageIndex)
        }
    }
}
