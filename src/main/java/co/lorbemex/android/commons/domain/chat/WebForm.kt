/*
 * Describes a web form offered in chat; every constructor field is nullable, null by default and
 * tagged with a serialized name.
 */
package co.lorbemex.android.commons.domain.chat

import co.lorbemex.android.commons.libs.uson.SerializedName

import java.io.Serializable

data class WebForm(
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("subtitle")
        val subtitle: String? = null,
        @SerializedName("image")
        val image: String? = null,
        @SerializedName("external_form_id")
        val externalFormId: String? = null,
        @SerializedName("smart_action_id")
        val smartActionId: Int? = null) : Serializable {

    /**
     * These mutable fields sit outside the constructor, so equals, hashCode, copy and toString
     * ignore them, and they carry no SerializedName.
     */
    var isCompleted: Boolean = false
    var signature: String? = null
    var status: String = ""

}
