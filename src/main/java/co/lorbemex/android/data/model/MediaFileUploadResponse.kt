package co.lorbemex.android.data.model

import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * A media file the server registered with a communication, found back by its upload [path].
 */
class MediaFileUploadResponse(
    @SerializedName("id") val mediaId: Int,
    @SerializedName("path") val path: String?
)
