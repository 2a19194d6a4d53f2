/*
 * Holds one survey as read from the keys named in its SerializedName annotations. Every field is
 * nullable and defaults to null, so a missing key leaves its field null.
 */
package co.lorbemex.android.clean.entity.survey

import co.lorbemex.android.commons.libs.uson.SerializedName

data class Survey(
    @SerializedName(value = "id")
    private val id: Int? = null,
    @SerializedName(value = "lang")
    private val lang: String? = null,
    @SerializedName(value = "questions")
    val questions: List<SurveyQuestion>? = null,
    @SerializedName(value = "sign_off_display_text")
    val signOffText: String? = null
)
