package co.lorbemex.android.api.request

import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * Tells the agent that the end user passed the verification smart action.
 */
class VerifyRequest(@SerializedName("smart_action_id") val smartActionId: Int?)
