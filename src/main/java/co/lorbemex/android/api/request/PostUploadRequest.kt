package co.lorbemex.android.api.request

import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * Registers files uploaded to storage with a communication.
 */
class PostUploadRequest {
    @SerializedName("message_id")
    var messageId: Int? = null

    @SerializedName("photo_type")
    var photoType: String? = null

    @SerializedName("media_files")
    var data: ArrayList<Data>? = null

    class Data {
        @SerializedName("path")
        private var path: String? = null

        @SerializedName("photo_type")
        private var type: String? = null

        fun setPath(path: String) {
            this.path = path
        }

        fun setType(type: String) {
            this.type = type
        }
    }

    companion object {
        @JvmStatic
        fun setMessageId(request: PostUploadRequest, messageId: Int) {
            request.messageId = messageId
        }

        @JvmStatic
        fun setData(request: PostUploadRequest, data: ArrayList<Data>) {
            request.data = data
        }

        @JvmStatic
        fun getData(request: PostUploadRequest): ArrayList<Data>? = request.data

        @JvmStatic
        fun setPhotoType(request: PostUploadRequest, photoType: String) {
            request.photoType = photoType
        }

        /** Drops an empty list, so the server sees no files rather than an empty set. */
        @JvmStatic
        fun prepare(request: PostUploadRequest) {
            if (request.data?.isEmpty() == true) request.data = null
        }
    }
}
