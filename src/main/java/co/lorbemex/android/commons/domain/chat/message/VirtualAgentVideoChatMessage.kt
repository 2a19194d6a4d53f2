/*
 * A video message from a virtual agent. It is built on DocumentChatMessage, so the attached file
 * is handled as it is for documents, and it adds the optional agent's name and avatar.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.commons.domain.agent.VirtualAgent
import java.util.Date

class VirtualAgentVideoChatMessage private constructor(
    localId: Int,
    sid: String,
    timestamp: Date,
    mediaFile: MediaFile,
    private val virtualAgent: VirtualAgent?,
    messageIndex: Long
) : DocumentChatMessage(localId, sid, timestamp, mediaFile, messageIndex) {


    var agentName: String? = virtualAgent?.displayName

    val agentAvatarUrl: String?
        get() = virtualAgent?.avatarUrl

    override val senderAgent: VirtualAgent? get() = virtualAgent

    companion object {
        /**
         * Takes no local id and always passes 0, so every instance made by this factory has
         * localId 0.
         */
        fun createSent(sid: String, timestamp: Date,
                       mediaFile: MediaFile, virtualAgent: VirtualAgent?,
                       messageIndex: Long): VirtualAgentVideoChatMessage {
            return VirtualAgentVideoChatMessage(
                    0,
                    sid,
                    timestamp,
                    mediaFile,
                    virtualAgent,
                    messageIndex)
        }
    }
}
