package co.lorbemex.android.commons.domain

import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * A link out of the library, and the deflection type its opening is reported as.
 */
class ExternalDeflectionLink {
    @SerializedName("display_name")
    val displayName: String? = null

    @SerializedName("enabled")
    val enabled: Boolean = true

    @SerializedName("url")
    val url: String? = null

    @SerializedName("deflection_type")
    val deflectionType: String? = null
}
