/*
 * Holds one nullable key and value pair that belongs to a survey question.
 */
package co.lorbemex.android.clean.entity.survey

import co.lorbemex.android.commons.libs.uson.SerializedName

data class ValidAnswer(
    @SerializedName(value = "key")
    val key: String? = null,
    @SerializedName(value = "value")
    val value: String? = null
)
