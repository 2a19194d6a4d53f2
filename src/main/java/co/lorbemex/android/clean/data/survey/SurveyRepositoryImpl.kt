/*
 * Loads a survey and posts survey answers through the API client, turning each asynchronous
 * ApiCallback result into a call on a LoadDataCallback. Both methods follow the same path. A
 * status of 200 with a non-null body goes to onDataLoaded. A 200 with a null body, any other
 * status, or a transport failure goes to onDataNotAvailable. Non-200 responses and failures are
 * also logged, so the caller only learns that data is missing and the logs hold the reason.
 */
package co.lorbemex.android.clean.data.survey

import co.lorbemex.android.api.ApiManager
import co.lorbemex.android.api.lib.ApiCallback
import co.lorbemex.android.api.lib.ApiResponse
import co.lorbemex.android.api.lib.HttpRequest
import co.lorbemex.android.api.request.SurveyRequest
import co.lorbemex.android.clean.data.ApiClient
import co.lorbemex.android.clean.domain.LoadDataCallback
import co.lorbemex.android.clean.domain.survey.SurveyRepository
import co.lorbemex.android.clean.entity.survey.Survey
import co.lorbemex.android.libs.logger.Logger
import java.util.HashMap

/**
 * Implementation of [SurveyRepository] for Remote data
 */
class SurveyRepositoryImpl(apiManager: ApiManager) : SurveyRepository {

    val apiClient: ApiClient

    init {
        // ApiManager is assigned as the client, which requires it to be an ApiClient.
        apiClient = apiManager
    }

    override fun getSurveyData(communicationType: String, csatId: Int,
                               callback: LoadDataCallback<Survey>) {
        // The communication type and CSAT id are passed through unchanged to the survey request.
        apiClient.getSurvey(communicationType, csatId,
                object : ApiCallback<Survey> {
                    override fun onResponse(httpRequest: HttpRequest, response: ApiResponse<Survey>) {
                        val code = response.code
                        // Any other status, for example 204 or 500, is logged below and reported
                        // as unavailable.
                        if(code == 200) {
                            // The nullable cast lets an empty body become null, so it reaches
                            // onDataNotAvailable instead of onDataLoaded.
                            val survey = response.body as Survey?
                            if(null != survey) {
                                callback.onDataLoaded(survey)
                            } else {
                                callback.onDataNotAvailable()
                            }
                        } else {
                            // The raw body is logged alongside the code to show what the server
                            // sent back on an unexpected status.
                            Logger.warning("Not expected response code: %d, message: %s",
                                    response.code, response.rawBody)
                            callback.onDataNotAvailable()
                        }
                    }

                    override fun onFailure(httpRequest: HttpRequest, throwable: Throwable) {
                        Logger.errorWithThrowable(throwable, "Failed to get Survey Response")
                        callback.onDataNotAvailable()
                    }
                })
    }

    override fun sendSurveyResponse(communicationType: String, csatId: Int,
                                    answers: HashMap<String, Any?>, callback: LoadDataCallback<String>) {
        // The answer map is wrapped in a SurveyRequest to form the request body; keys and values
        // are passed as given, including null values.
        apiClient.sendSurvey(communicationType, csatId,
                SurveyRequest(answers),
                object: ApiCallback<String> {
                    override fun onResponse(httpRequest: HttpRequest, response: ApiResponse<String>) {
                        val code = response.code
                        if(code == 200) {
                            // A 200 reply without a body yields null here and is reported as
                            // unavailable rather than as an empty message.
                            val message = response.body as String?
                            if(null != message) {
                                callback.onDataLoaded(message)
                            } else {
                                callback.onDataNotAvailable()
                            }
                        } else {
                            Logger.warning("Not expected response code: %d, message: %s",
                                    response.code, response.rawBody)
                            callback.onDataNotAvailable()
                        }
                    }

                    override fun onFailure(httpRequest: HttpRequest, throwable: Throwable) {
                        Logger.errorWithThrowable(throwable, "Failed to send Survey")
                        callback.onDataNotAvailable()
                    }
                })
    }

    companion object {

        var instance: SurveyRepositoryImpl? = null
    }
}
