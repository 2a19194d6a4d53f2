package co.lorbemex.android.api.response

import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * The token a VoIP provider connects a call with.
 */
class VoipProviderToken(@SerializedName("token") val token: String)
