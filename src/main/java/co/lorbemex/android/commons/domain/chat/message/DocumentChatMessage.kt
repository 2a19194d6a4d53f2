/*
 * Base for chat messages that carry a non-image media file: it adds an icon chosen from the file's
 * type and a JSON form with that type, the local id and the media id. Its three constructors only
 * forward to MediaChatMessage. They differ in whether a server sid, message index and group
 * message id are known, and subclasses choose which of them to expose.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.R
import co.lorbemex.android.commons.domain.MediaFile
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

abstract class DocumentChatMessage : MediaChatMessage {
    constructor(
        localId: Int,
        timestamp: Date,
        uploadMedia: MediaFile
    ) : super(localId, timestamp, uploadMedia)

    constructor(
        localId: Int,
        sid: String,
        timestamp: Date,
        uploadMedia: MediaFile,
        messageIndex: Long
    ) : super(localId, sid, timestamp, uploadMedia, messageIndex)

    constructor(
        localId: Int,
        sid: String,
        timestamp: Date,
        uploadMedia: MediaFile,
        messageIndex: Long,
        groupMessageId: Int?
    ) : super(localId, sid, timestamp, uploadMedia, messageIndex, groupMessageId)

    /**
     * Resolved from mediaFile.type on every read. TXT and CSV share one icon, and any type not
     * listed falls to the generic icon.
     */
    val thumbnail: Int
        get() = when (mediaFile.type) {
            MediaFile.Type.Audio -> R.drawable.ujet_file_audio
            MediaFile.Type.Doc -> R.drawable.ujet_file_doc
            MediaFile.Type.Excel -> R.drawable.ujet_file_excel
            MediaFile.Type.PDF -> R.drawable.ujet_file_pdf
            MediaFile.Type.PPT -> R.drawable.ujet_file_ppt
            MediaFile.Type.Video -> R.drawable.ujet_file_video
            MediaFile.Type.TXT, MediaFile.Type.CSV -> R.drawable.ujet_file_txt
            else -> R.drawable.ujet_file_generic
        }

    /**
     * A JSONException from any put is logged, and the object is still returned with whatever keys
     * went in before it.
     */
    override fun toJson(): JSONObject {
        val json = JSONObject()
        try {
            json.put("type", mediaFile.type)
            json.put("local_id", localId)
            json.put("media_id", mediaFile.mediaId)
        } catch (e: JSONException) {
            logger.w(e, "failed convert document message to json")
        }
        return json
    }
}
