package co.lorbemex.android.clean.domain.survey

import co.lorbemex.android.clean.domain.LoadDataCallback
import co.lorbemex.android.clean.entity.survey.Survey
import java.util.HashMap

interface SurveyRepository {
    fun getSurveyData(communicationType: String, csatId: Int, callback: LoadDataCallback<Survey>)

    /**
     * The callback gets the server's sign-off text.
     */
    fun sendSurveyResponse(communicationType: String, csatId: Int, answers: HashMap<String, Any?>, callback: LoadDataCallback<String>)
}
