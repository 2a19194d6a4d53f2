/*
 * Photo message from the end user, built only through the companion factories: createPending
 * before the server has assigned a sid and message index, createSent after. It sends a fixed type
 * photo with the local id and media id, and exposes the media file's thumbnail filename.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.MediaFile
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

class EndUserPhotoChatMessage : MediaChatMessage {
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

    /**
     * Reads through to mediaFile on each call, so it is null whenever the media file has no
     * thumbnail filename.
     */
    fun getThumbnailFilename(): String? = mediaFile.thumbnailFilename

    override fun messageByEndUser(): Boolean = true

    override fun toJson(): JSONObject {
        val json = JSONObject()
        try {
            json.put("type", "photo")
            json.put("local_id", localId)
            json.put("media_id", mediaFile.mediaId)
        } catch (e: JSONException) {
            logger.w(e, "failed convert photo message to json")
        }
        return json
    }

    companion object {
        @JvmStatic
        fun createPending(
            localId: Int,
            timestamp: Date,
            mediaFile: MediaFile
        ): EndUserPhotoChatMessage = EndUserPhotoChatMessage(localId, timestamp, mediaFile)

        fun createSent(
            localId: Int,
            sid: String,
            timestamp: Date,
            mediaFile: MediaFile,
            messageIndex: Long
        ): EndUserPhotoChatMessage =
            EndUserPhotoChatMessage(localId, sid, timestamp, mediaFile, messageIndex)
    }
}
