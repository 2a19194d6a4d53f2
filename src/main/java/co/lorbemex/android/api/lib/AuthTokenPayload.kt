package co.lorbemex.android.api.lib

import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * What the server put in a token it issued.
 */
class AuthTokenPayload {
    @SerializedName("device_id")
    private val deviceId: String? = null

    fun deviceId(): String? = deviceId
}
