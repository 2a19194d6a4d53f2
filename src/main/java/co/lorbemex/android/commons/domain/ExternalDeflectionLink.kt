package co.lorbemex.android.commons.domain

import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * A link out of the library: its label and the text of its button, and the deflection type its opening is
 * reported as. Disabled links are not offered.
 */
data class ExternalDeflectionLink(
    @SerializedName("display_name") val displayName: String? = null,
    @SerializedName("enabled") val enabled: Boolean = true,
    @SerializedName("text") val text: String? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("action_text") val actionText: String? = null,
    @SerializedName("deflection_type") val deflectionType: String? = null
)
