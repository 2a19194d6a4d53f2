package co.lorbemex.android.api.request

import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * What a pre-session smart action did before the communication started.
 */
class PreSessionStatusRequest {
    @SerializedName("smart_action")
    var data: Data? = null

    class Data(
        @SerializedName("type") val type: String,
        @SerializedName("started_at") val startedAt: String,
        @SerializedName("ended_at") val endedAt: String?,
        @SerializedName("inactive") val inactive: Boolean,
        @SerializedName("smart_action_id") val smartActionId: Int,
        @SerializedName("status") val status: String
    )

    companion object {
        @JvmStatic
        fun setData(request: PreSessionStatusRequest, data: Data) {
            request.data = data
        }
    }
}
