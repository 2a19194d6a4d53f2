package co.lorbemex.android.api.request

import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * Asks the agent to verify the end user (or not).
 */
class VerifiableRequest(@SerializedName("require_verification") val requireVerification: Boolean)
