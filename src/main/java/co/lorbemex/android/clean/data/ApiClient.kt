package co.lorbemex.android.clean.data

import co.lorbemex.android.api.lib.ApiCallback
import co.lorbemex.android.api.request.SurveyRequest
import co.lorbemex.android.clean.entity.audiblemessages.AudibleMessages
import co.lorbemex.android.clean.entity.audiblemessages.QueueLevelAudibleMessages
import co.lorbemex.android.clean.entity.company.Company
import co.lorbemex.android.clean.entity.menu.Menu
import co.lorbemex.android.clean.entity.survey.Survey

/**
 * The server calls that the remote data sources make.
 */
interface ApiClient {
    fun getCompany(callback: ApiCallback<Company>)

    fun getAudibleMessages(language: String, callback: ApiCallback<AudibleMessages>)

    fun getQueueLevelAudibleMessages(language: String, position: Int, callback: ApiCallback<QueueLevelAudibleMessages>)

    /**
     * @param key a direct-access key: only the menu it names.
     */
    fun getSurvey(communicationType: String, csatId: Int, callback: ApiCallback<Survey>)

    fun sendSurvey(communicationType: String, csatId: Int, request: SurveyRequest, callback: ApiCallback<String>)

    fun getMenus(language: String?, key: String?, callback: ApiCallback<Array<Menu>>)

    /**
     * Tells the server the app's state in an in-app IVR call; the answer is the raw body.
     */
    fun informInAppIvrCall(accountKey: String?, state: Int, token: String?, nodeId: String?, extra: Map<*, *>?, callback: ApiCallback<String>)
}
