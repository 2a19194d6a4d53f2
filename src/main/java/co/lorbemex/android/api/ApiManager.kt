package co.lorbemex.android.api

import co.lorbemex.android.api.constant.HttpMethod
import co.lorbemex.android.api.lib.ApiCallback
import co.lorbemex.android.api.request.SurveyRequest
import co.lorbemex.android.api.lib.ApiRunner
import co.lorbemex.android.api.lib.Authenticator
import co.lorbemex.android.api.lib.HttpRequest
import co.lorbemex.android.api.lib.TaskCallbackWrapper
import co.lorbemex.android.api.helper.MultipartWriter
import co.lorbemex.android.api.lib.MultipartContent
import co.lorbemex.android.api.response.PresignedPost
import co.lorbemex.android.api.response.VerificationResponse
import co.lorbemex.android.api.request.SendTextRequest
import co.lorbemex.android.api.request.VerifyRequest
import co.lorbemex.android.common.TaskCallback
import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.data.model.Call
import co.lorbemex.android.data.model.Chat
import co.lorbemex.android.data.model.WaitTimes
import co.lorbemex.android.clean.entity.deflectedevent.DeflectedEventRequest
import co.lorbemex.android.clean.entity.email.EmailResponse
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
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
    private val executors: AppExecutors,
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

    fun getCall(callId: Int, callback: ApiCallback<Call>) {
        client.enqueue(HttpRequest.Builder(baseUrl, "calls/{callId}", HttpMethod.Get).pathParam("callId", callId).build(),
            Call::class.java, callback)
    }

    /**
     * PUTs chats/{chatId} with the status and/or the post-session transfer status given; the callback gets the chat.
     */
    fun updateChatStatus(chatId: Int, status: String?, transferStatus: String?, callback: TaskCallback<Any?>) {
        val builder = HttpRequest.Builder(baseUrl, "chats/{chatId}", HttpMethod.Put).pathParam("chatId", chatId)
        builder.body = serializer.toJson(mapOf("status" to status, "post_session_transfer_status" to transferStatus)
            .filterValues { it != null })
        client.enqueue(builder.build(), Chat::class.java, TaskCallbackWrapper(object : TaskCallback<Chat> {
            override fun onTaskSuccess(result: Chat) = callback.onTaskSuccess(result)
            override fun onTaskFailure() = callback.onTaskFailure()
        }))
    }

    /**
     * Posts a media file to a presigned storage address (its form fields, then the file); the callback gets the
     * path the file landed at.
     */
    fun uploadToStorage(presignedPost: PresignedPost, mediaFile: MediaFile, contentType: String, callback: TaskCallback<String>) {
        executors.networkIO().execute {
            val key = presignedPost.fields["key"]
            val code = try {
                val file = mediaFile.file ?: throw java.io.FileNotFoundException(mediaFile.filename)
                val connection = URL(presignedPost.url).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                val writer = MultipartWriter(connection, "UTF-8")
                presignedPost.fields.forEach { (name, value) -> writer.write(MultipartContent(name, value)) }
                writer.write(MultipartContent(fileFieldName = "file", fileName = file.name, contentType = contentType, filePart = file))
                writer.finish()
                connection.responseCode.also { connection.disconnect() }
            } catch (e: java.io.IOException) {
                0
            }
            executors.mainThread().execute {
                if (code in 200..299 && key != null) callback.onTaskSuccess(key) else callback.onTaskFailure()
            }
        }
    }

    /** The end user's answer to a text smart action, sent to the conversation that the agent is in. */
    fun sendText(conversationId: String, conversationKey: String, request: SendTextRequest, callback: ApiCallback<Map<*, *>>) {
        client.enqueue(conversationRequest(conversationId, conversationKey, "texts", request), Map::class.java, callback)
    }

    /** Tells the conversation that the end user passed the verification. */
    fun verify(conversationId: String, conversationKey: String, request: VerifyRequest, callback: ApiCallback<VerificationResponse>) {
        client.enqueue(conversationRequest(conversationId, conversationKey, "verifications", request), VerificationResponse::class.java, callback)
    }

    private fun conversationRequest(conversationId: String, conversationKey: String, kind: String, body: Any): HttpRequest {
        val builder = HttpRequest.Builder(baseUrl, "conversations/{conversationId}/{kind}", HttpMethod.Post)
            .pathParam("conversationId", conversationId)
            .pathParam("kind", kind)
            .header("Conversation-Key", conversationKey)
        builder.body = serializer.toJson(body)
        return builder.build()
    }

    fun getWaitTimes(menuId: Int, language: String?, callback: ApiCallback<WaitTimes>) {
        val request = HttpRequest.Builder(baseUrl, "menus/{menuId}/wait_times", HttpMethod.Get)
            .pathParam("menuId", menuId)
            .queryParam("lang", language)
            .build()
        client.enqueue(request, WaitTimes::class.java, callback)
    }

    fun sendDeflectedEvent(request: DeflectedEventRequest, callback: ApiCallback<String>) {
        val builder = HttpRequest.Builder(baseUrl, "deflected_events", HttpMethod.Post)
        builder.body = serializer.toJson(request)
        client.enqueue(builder.build(), String::class.java, callback)
    }

    fun sendEmail(email: Map<String, Any?>, callback: ApiCallback<EmailResponse>) {
        val builder = HttpRequest.Builder(baseUrl, "emails", HttpMethod.Post)
        builder.body = serializer.toJson(email)
        client.enqueue(builder.build(), EmailResponse::class.java, callback)
    }
}
