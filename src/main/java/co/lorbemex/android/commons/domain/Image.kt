package co.lorbemex.android.commons.domain

import co.lorbemex.android.commons.libs.uson.SerializedName

class Image {
    @SerializedName("file_name")
    val fileName: String? = null

    @SerializedName("url")
    val url: String? = null
}
