package co.lorbemex.android.clean.entity.email

import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * The server's answer to a sent e-mail.
 */
class EmailResponse(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("status") val status: String? = null
)
