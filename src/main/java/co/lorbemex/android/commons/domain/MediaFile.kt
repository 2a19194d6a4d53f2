/*
 * Describes one media attachment: its local id, type, upload status, local file names, remote
 * URLs, a cache path and a duration, most of them tagged with serialized names. Instances are
 * built by the create and createRemote factories, which alone assign the fields that have private
 * setters. Only filename, mediaId and duration go into a Parcel, so after a round trip through
 * CREATOR every other field is null. The file getter turns filename into a File only when that
 * path is an existing regular file.
 */
package co.lorbemex.android.commons.domain

import android.os.Parcel
import android.os.Parcelable

import co.lorbemex.android.commons.libs.uson.SerializedName

import java.io.File

class MediaFile() : Parcelable {

    @SerializedName("local_id")
    var localId: Int? = null
        private set
    @SerializedName("type")
    var type: Type? = null
        private set
    /**
     * Unlike the fields around it, status has a public setter, so callers can change it after
     * creation.
     */
    @SerializedName("status")
    var status: Status? = null
    @SerializedName("filename")
    var filename: String? = null
        private set
    @SerializedName("original_filename")
    var originalFilename: String? = null
        private set
    @SerializedName("thumbnail_filename")
    var thumbnailFilename: String? = null
        private set
    @SerializedName("media_id")
    var mediaId: Int? = null

    @SerializedName("url")
    var url: String? = null
        private set
    @SerializedName("thumbnail_url")
    var thumbnailUrl: String? = null
        private set
    @SerializedName("cache_file_path")
    var cacheFilePath: String? = null

    @SerializedName("duration")
    var duration: String? = null

    /**
     * Reads in the same order writeToParcel writes: filename, mediaId, duration; the safe cast
     * gives null when mediaId was written as null.
     */
    constructor(parcel: Parcel) : this() {
        filename = parcel.readString()
        mediaId = parcel.readValue(Int::class.java.classLoader) as? Int
        duration = parcel.readString()
    }

    val file: File?
        get() {
            val path = filename ?: return null
            val file = File(path)

            // isFile is false both for a directory and for a path that does not exist, so either
            // case returns null.
            return if (!file.isFile) {
                null
            } else file
        }

    /**
     * This order must match the parcel constructor, or the values are read into the wrong fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(filename)
        dest.writeValue(mediaId)
        dest.writeString(duration)
    }

    /**
     * Zero means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    enum class Type {
        Photo,
        Video,
        Screenshot,

        Audio,
        Doc,
        Excel,
        PDF,
        PPT,
        TXT,
        CSV,

        Generic
    }

    enum class Status {
        Selected,
        Pending,
        Uploading,
        Uploaded,
        Failed
    }

    companion object {

        /**
         * For a local file: url and thumbnailUrl stay null.
         */
        @JvmStatic
        fun create(localId: Int, type: Type, status: Status, filename: String,
                   originalFilename: String?, thumbnailFilename: String?): MediaFile {
            val mediaFile = MediaFile()
            mediaFile.localId = localId
            mediaFile.type = type
            mediaFile.status = status
            mediaFile.filename = filename
            mediaFile.originalFilename = originalFilename
            mediaFile.thumbnailFilename = thumbnailFilename
            return mediaFile
        }

        /**
         * For a remote file: filename may be null, url defaults to null, and originalFilename and
         * thumbnailFilename are never set.
         */
        @JvmStatic
        fun createRemote(localId: Int, type: Type, status: Status, filename: String?, url: String? = null): MediaFile {
            val mediaFile = MediaFile()
            mediaFile.localId = localId
            mediaFile.type = type
            mediaFile.status = status
            mediaFile.filename = filename
            mediaFile.url = url
            return mediaFile
        }

        /**
         * Parcelable needs this field to rebuild instances; newArray returns an array filled with
         * nulls.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<MediaFile> = object : Parcelable.Creator<MediaFile> {
            override fun createFromParcel(parcel: Parcel): MediaFile {
                return MediaFile(parcel)
            }

            override fun newArray(size: Int): Array<MediaFile?> {
                return arrayOfNulls(size)
            }
        }
    }
}
