/*
 * Represents a video that the end user sent, so messageByEndUser is fixed to true. Instances come
 * from two factories: createPending makes one without a server sid or message index yet, and
 * createSent makes one that has both. toJson sends the type tag, local id and the media file's id,
 * logging instead of throwing if a put fails.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.MediaFile
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

class VideoChatMessage : MediaChatMessage {

    private constructor(localId: Int, timestamp: Date, mediaFile: MediaFile) : super(localId, timestamp, mediaFile)

    private constructor(localId: Int, sid: String, timestamp: Date, mediaFile: MediaFile, messageIndex: Long)
            : super(localId, sid, timestamp, mediaFile, messageIndex)

    /**
     * Read from mediaFile on every access rather than copied at construction.
     */
    val thumbnailFilename: String?
        get() = mediaFile.thumbnailFilename

    override fun messageByEndUser(): Boolean = true

    override fun toJson(): JSONObject {
        val json = JSONObject()
        try {
            json.put("type", "video")
            json.put("local_id", localId)
            json.put("media_id", mediaFile.mediaId)
        } catch (e: JSONException) {
            logger.w(e, "failed to convert video message to json")
        }
        return json
    }

    companion object {
        /**
         * Uses the base constructor that takes no sid or messageIndex.
         */
        fun createPending(localId: Int, timestamp: Date, mediaFile: MediaFile): VideoChatMessage {
            return VideoChatMessage(localId, timestamp, mediaFile)
        }

        fun createSent(localId: Int, sid: String, timestamp: Date, mediaFile: MediaFile, messageIndex: Long): VideoChatMessage {
            return VideoChatMessage(localId, sid, timestamp, mediaFile, messageIndex)
        }
    }

}
