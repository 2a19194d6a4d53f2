/*
 * Holds one survey question, read from the keys named in its SerializedName annotations. Every
 * field defaults to null, and validAnswers carries the question's ValidAnswer key/value pairs.
 */
package co.lorbemex.android.clean.entity.survey

import co.lorbemex.android.commons.libs.uson.SerializedName

data class SurveyQuestion(

    @SerializedName(value = "id")
    val id: Int? = null,
    @SerializedName(value = "name")
    private val name: String? = null,
    @SerializedName(value = "display_text")
    val displayText: String? = null,
    @SerializedName(value = "position")
    private val position: Int? = null,
    @SerializedName(value = "type")
    val type: String? = null,
    @SerializedName(value = "valid_answers")
    val validAnswers: List<ValidAnswer>? = null
)
