/*
 * Abstract base for sendable messages that carry a single MediaFile. Its three constructors mirror
 * the SendableChatMessage ones: one with only a local id and timestamp, one adding the sid and
 * message index, and one adding a group message id.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.commons.domain.chat.message.base.SendableChatMessage
import co.lorbemex.android.commons.util.Preconditions
import java.util.Date

/**
 * Base chat message for cases that sends a file (e.g. document, photo)
 */
abstract class MediaChatMessage : SendableChatMessage {

    /**
     * Returns the [MediaFile] attached in this message
     */
    val mediaFile: MediaFile

    constructor(
        localId: Int, timestamp: Date,
        mediaFile: MediaFile
    ) : super(localId, timestamp) {
        // Each overload runs mediaFile through Preconditions.checkNotNull before storing it, so
        // the field is set the same way whichever constructor is used.
        this.mediaFile = Preconditions.checkNotNull(mediaFile)
    }

    constructor(
        localId: Int, sid: String, timestamp: Date,
        mediaFile: MediaFile, messageIndex: Long
    ) : super(localId, sid, timestamp, messageIndex) {
        this.mediaFile = Preconditions.checkNotNull(mediaFile)
    }

    constructor(
        localId: Int, sid: String, timestamp: Date,
        mediaFile: MediaFile, messageIndex: Long, groupMessageId: Int?
    ) : super(localId, sid, timestamp, messageIndex, groupMessageId) {
        this.mediaFile = Preconditions.checkNotNull(mediaFile)
    }
}
