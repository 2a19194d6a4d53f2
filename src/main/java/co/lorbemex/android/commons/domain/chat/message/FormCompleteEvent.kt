/*
 * Nullable holder for a form-complete event, its fields bound to the JSON keys type, signature and
 * data by annotation.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.libs.uson.SerializedName

data class FormCompleteEvent(
    @field:SerializedName("type")
    val type: String? = null,
    @field:SerializedName("signature")
    val signature: String? = null,
    @field:SerializedName("data")
    val data: FormCompleteEventData? = null
)
