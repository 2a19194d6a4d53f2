package co.lorbemex.android.clean.entity.inappivrcall

import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * The in-app IVR call a deep link started the library for.
 */
class InAppIvrCallArgs(
    @SerializedName("call_id") val callId: Int,
    @SerializedName("ivr_mode") val ivrMode: Boolean
)
