package co.lorbemex.android.api.response

import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * The body of an error response.
 */
class MessageResponse {
    @SerializedName("message")
    private val message: String? = null

    fun message(): String? = message
}
