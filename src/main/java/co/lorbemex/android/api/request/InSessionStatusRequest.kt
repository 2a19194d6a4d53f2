package co.lorbemex.android.api.request

import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * The state an in-session smart action reached (e.g. "finished", "failed").
 */
class InSessionStatusRequest(@SerializedName("status") val status: String)
