package co.lorbemex.android.data.model

import co.lorbemex.android.commons.domain.agent.VirtualAgent
import co.lorbemex.android.commons.libs.uson.SerializedName
import co.lorbemex.android.data.constant.ChatStatus

/**
 * A chat on the server. Messages travel through the transport named by [transportType], in the session [sessionId].
 */
class Chat : Communication() {
    @SerializedName("status")
    var statusValue: String? = null

    @SerializedName("virtual_agent")
    var virtualAgent: VirtualAgent? = null

    @SerializedName("email")
    var email: String? = null

    @SerializedName("menu_id")
    var menuId: Int = 0

    @SerializedName("post_session_transfer_status")
    var transferStatus: String? = null

    @SerializedName("session_id")
    var sessionId: String? = null

    @SerializedName("transport_token")
    var transportToken: String? = null

    @SerializedName("transport_type")
    var transportType: String? = null

    val status: ChatStatus?
        get() = ChatStatus.fromValue(statusValue)

    override val type: String
        get() = "chats"
}
