/*
 * Document message from the end user that adds to DocumentChatMessage only the answer true for
 * messageByEndUser and two factories, since its constructors are private. createPending leaves out
 * the sid and message index for a message not yet on the server, and createSent supplies them;
 * neither sets a group message id.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.MediaFile
import java.util.Date

class EndUserDocumentChatMessage : DocumentChatMessage {
    private constructor(
        localId: Int,
        timestamp: Date,
        uploadMedia: MediaFile
    ) : super(localId, timestamp, uploadMedia)

    private constructor(
        localId: Int,
        sid: String,
        timestamp: Date,
        uploadMedia: MediaFile,
        messageIndex: Long
    ) : super(localId, sid, timestamp, uploadMedia, messageIndex)

    override fun messageByEndUser(): Boolean = true

    companion object {
        fun createPending(
            localId: Int,
            timestamp: Date,
            mediaFile: MediaFile
        ): EndUserDocumentChatMessage = EndUserDocumentChatMessage(localId, timestamp, mediaFile)

        fun createSent(
            localId: Int,
            sid: String,
            timestamp: Date,
            mediaFile: MediaFile,
            messageIndex: Long
        ): EndUserDocumentChatMessage =
            EndUserDocumentChatMessage(localId, sid, timestamp, mediaFile, messageIndex)
    }
}
