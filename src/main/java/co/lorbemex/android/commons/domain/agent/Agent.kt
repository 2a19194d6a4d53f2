package co.lorbemex.android.commons.domain.agent

import co.lorbemex.android.commons.libs.uson.SerializedName

open class Agent {

    @SerializedName("id")
    var id: Int = 0

    @SerializedName("name")
    var name: String? = null

    @SerializedName("display_name")
    var displayName: String? = null
        get() = field ?: name

    @SerializedName("avatar_url")
    var avatarUrl: String? = null

    /**
     * When the agent joined the session, in local milliseconds; not part of the JSON.
     */
    @Transient
    var joinTime: Long = 0

    constructor()

    constructor(id: Int, name: String?, avatarUrl: String?) {
        this.id = id
        this.name = name
        this.avatarUrl = avatarUrl
    }
}
