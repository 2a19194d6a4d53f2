package co.lorbemex.android.data.model

import co.lorbemex.android.commons.domain.agent.Agent
import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * A participant of a communication: an agent or the end user, with its connection status.
 */
class UjetAgent {
    @SerializedName("status")
    var status: String? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("active")
    var active: Boolean = false

    @SerializedName("user")
    var agent: Agent? = null
}
