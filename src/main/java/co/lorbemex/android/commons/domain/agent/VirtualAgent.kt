/*
 * Extends Agent with a serialized status string that defaults to empty and is set through the
 * secondary constructor or afterwards.
 */
package co.lorbemex.android.commons.domain.agent

import co.lorbemex.android.commons.libs.uson.SerializedName

class VirtualAgent : Agent {

    @SerializedName("status")
    var status: String = ""

    constructor() : super()

    constructor(id: Int, name: String, avatarUrl: String, status: String = "") : super(id, name, avatarUrl) {
        this.status = status
    }
}
