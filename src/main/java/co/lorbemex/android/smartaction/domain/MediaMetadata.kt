package co.lorbemex.android.smartaction.domain

import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * A photo or video kept with a pre-session action: its file, its thumbnail and whether the user
 * selected it.
 */
class MediaMetadata {
    @SerializedName("is_selected")
    var isSelected: Boolean? = null

    @SerializedName("filename")
    var filename: String? = null

    @SerializedName("thumbnail_filename")
    var thumbnailFilename: String? = null
}
