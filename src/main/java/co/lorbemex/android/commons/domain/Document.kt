package co.lorbemex.android.commons.domain

import co.lorbemex.android.commons.libs.uson.SerializedName

class Document {
    @SerializedName("file_type")
    val fileType: MediaFile.Type? = null

    @SerializedName("file_name")
    val fileName: String? = null

    @SerializedName("url")
    val url: String? = null
}
