package co.lorbemex.android.api.request

import co.lorbemex.android.commons.libs.uson.SerializedName
import java.util.HashMap

/**
 * The answers to a survey, by question id.
 */
class SurveyRequest(
    @SerializedName("answers") val answers: HashMap<String, Any?>
)
