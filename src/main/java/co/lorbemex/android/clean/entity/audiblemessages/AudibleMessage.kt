package co.lorbemex.android.clean.entity.audiblemessages

import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * A sound clip the server keeps.
 */
class AudibleMessage {
    @SerializedName("url")
    val url: String? = null
}
