package co.lorbemex.android.clean.entity.audiblemessages

import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * The clips a call plays: while connecting, when it is recorded, while waiting.
 */
class AudibleMessages {
    @SerializedName("connecting_message")
    val connectingMessage: AudibleMessage = AudibleMessage()

    @SerializedName("recording_message")
    val recordingMessage: AudibleMessage = AudibleMessage()

    @SerializedName("default_wait_music")
    val defaultWaitMusic: AudibleMessage = AudibleMessage()

    @SerializedName("company_wait_music")
    val companyWaitMusic: AudibleMessage? = null
}
