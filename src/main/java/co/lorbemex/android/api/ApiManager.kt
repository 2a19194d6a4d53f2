package co.lorbemex.android.api

import co.lorbemex.android.api.constant.HttpMethod
import co.lorbemex.android.api.lib.ApiCallback
import co.lorbemex.android.api.request.SurveyRequest
import co.lorbemex.android.api.lib.ApiRunner
import co.lorbemex.android.api.lib.Authenticator
import co.lorbemex.android.api.lib.HttpRequest
import co.lorbemex.android.clean.data.ApiClient
import co.lorbemex.android.clean.entity.audiblemessages.AudibleMessages
import co.lorbemex.android.clean.entity.audiblemessages.QueueLevelAudibleMessages
import co.lorbemex.android.clean.entity.company.Company
import co.lorbemex.android.clean.entity.menu.Menu
import co.lorbemex.android.clean.entity.survey.Survey
import co.lorbemex.android.clean.presentation.general.UjetErrorHandler
import co.lorbemex.android.clean.util.AppExecutors
import co.lorbemex.android.commons.libs.uson.Uson
import co.lorbemex.android.internal.Configuration

/**
 * The library's server API. Requests go through [client], which adds the token and retries.
 */
class ApiManager(
    configuration: Configuration,
    val serializer: Uson,
    executors: AppExecutors,
    authenticator: Authenticator,
    errorHandler: UjetErrorHandler
) : ApiClient {

    val baseUrl: String = configuration.baseUrl

    internal val client = ApiRunner(configuration, serializer, executors, authenticator, errorHandler)

    override fun getCompany(callback: ApiCallback<Company>) {
        client.enqueue(HttpRequest.Builder(baseUrl, "company", HttpMethod.Get).build(), Company::class.java, callback)
    }

    override fun getAudibleMessages(language: String, callback: ApiCallback<AudibleMessages>) {
        val request = HttpRequest.Builder(baseUrl, "audible_messages", HttpMethod.Get).queryParam("lang", language).build()
        client.enqueue(request, AudibleMessages::class.java, callback)
    }

    override fun getQueueLevelAudibleMessages(language: String, position: Int, callback: ApiCallback<QueueLevelAudibleMessages>) {
        val request = HttpRequest.Builder(baseUrl, "audible_messages/queue_levels/{position}", HttpMethod.Get)
            .pathParam("position", position)
            .queryParam("lang", language)
            .build()
        client.enqueue(request, QueueLevelAudibleMessages::class.java, callback)
    }

    override fun getSurvey(communicationType: String, csatId: Int, callback: ApiCallback<Survey>) {
        client.enqueue(surveyRequest(communicationType, csatId, HttpMethod.Get).build(), Survey::class.java, callback)
    }

    override fun sendSurvey(communicationType: String, csatId: Int, request: SurveyRequest, callback: ApiCallback<String>) {
        val builder = surveyRequest(communicationType, csatId, HttpMethod.Post).apply { body = serializer.toJson(request) }
        client.enqueue(builder.build(), String::class.java, callback)
    }

    private fun surveyRequest(communicationType: String, csatId: Int, method: HttpMethod) =
        HttpRequest.Builder(baseUrl, "{communicationType}/surveys/{csatId}", method)
            .pathParam("communicationType", communicationType)
            .pathParam("csatId", csatId)

    override fun getMenus(language: String?, key: String?, callback: ApiCallback<Array<Menu>>) {
        val request = HttpRequest.Builder(baseUrl, "menus", HttpMethod.Get)
            .queryParam("lang", language)
            .queryParam("key", key)
            .build()
        client.enqueue(request, Array<Menu>::class.java, callback)
    }

    override fun informInAppIvrCall(
        accountKey: String?, state: Int, token: String?, nodeId: String?, extra: Map<*, *>?, callback: ApiCallback<String>
    ) {
        val request = HttpRequest.Builder(baseUrl, "in_app_ivr_calls", HttpMethod.Post).apply {
            body = serializer.toJson(mapOf("account_key" to accountKey, "state" to state, "token" to token,
                "node_id" to nodeId, "extra" to extra))
        }.build()
        client.enqueue(request, String::class.java, callback)
    }
}
