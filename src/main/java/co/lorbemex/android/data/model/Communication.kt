package co.lorbemex.android.data.model

import co.lorbemex.android.commons.domain.agent.Agent
import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * A chat or a call on the server. [type] is its collection ("chats", "calls"), [typeName] the singular.
 */
abstract class Communication {
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("lang")
    var language: String? = null

    @SerializedName("agent")
    var agent: Agent? = null

    @SerializedName("default_agent")
    var defaultAgent: Agent? = null

    @SerializedName("conversation_id")
    var conversationId: String? = null

    @SerializedName("conversation_key")
    var conversationKey: String? = null

    @SerializedName("rating_enabled")
    var ratingEnabled: Boolean = false

    /** Whether the end user is asked to rate it once it ends. */
    fun isRatingEnabled(): Boolean = ratingEnabled

    abstract val type: String

    val typeName: String
        get() = type.removeSuffix("s")
}
