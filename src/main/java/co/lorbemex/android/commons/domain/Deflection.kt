package co.lorbemex.android.commons.domain

import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * Where a virtual agent sends the end user when it can't go on (e.g. after hours).
 */
class Deflection {
    @SerializedName("type")
    val type: String? = null

    @SerializedName("options")
    val options: Options? = null

    /**
     * Expected wait in seconds.
     */
    @SerializedName("wait_estimation")
    val waitEstimation: Int? = null

    class Options {
        @SerializedName("email")
        val email: Boolean? = null

        @SerializedName("external_deflection_link")
        val externalDeflectionLink: ExternalDeflectionLinkOption? = null
    }

    class ExternalDeflectionLinkOption {
        @SerializedName("enabled")
        val enabled: Boolean? = null

        @SerializedName("deflection_link_rendered")
        val deflectionLinkRendered: List<RenderedLink>? = null
    }

    class RenderedLink {
        @SerializedName("display_name")
        val displayName: String? = null

        @SerializedName("url")
        val url: String? = null
    }
}
