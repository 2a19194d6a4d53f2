package co.lorbemex.android.api.response

import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * Where to post a file: [url] with the form [fields]; the file lands at the [fields]' "key".
 */
class PresignedPost(
    @SerializedName("url") val url: String,
    @SerializedName("fields") val fields: Map<String, String>
)
