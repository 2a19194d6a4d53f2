package co.lorbemex.android.data.model

import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * How a menu's virtual agent behaves in chat.
 */
class VirtualAgentSettings(
    @SerializedName("enabled") val isEnabled: Boolean
)
