/*
 * Describes one ContentCard button: title, style, an autoReply flag, link and event parameters,
 * each null unless given. Every eventParams value must be serializable for Java serialization to
 * work.
 */
package co.lorbemex.android.commons.domain.chat

import co.lorbemex.android.commons.libs.uson.SerializedName

import java.io.Serializable

data class ContentCardButton(
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("style")
        val style: String? = null,
        @SerializedName("auto_reply")
        val autoReply: Boolean? = null,
        @SerializedName("link")
        val link: String? = null,
        @SerializedName("event_params")
        val eventParams: HashMap<String, Any?>? = null
) : Serializable
