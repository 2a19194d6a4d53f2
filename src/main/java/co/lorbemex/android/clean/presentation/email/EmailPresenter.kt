package co.lorbemex.android.clean.presentation.email

import co.lorbemex.android.api.ApiManager
import co.lorbemex.android.api.constant.HttpMethod
import co.lorbemex.android.api.lib.ApiCallback
import co.lorbemex.android.api.lib.ApiResponse
import co.lorbemex.android.api.lib.HttpRequest

/**
 * Sends the e-mail form to the server (POST emails) and leaves the form when asked.
 */
internal class EmailPresenter(
    private val view: EmailFragment,
    private val apiManager: ApiManager,
    private val supportEmail: String?,
    private val deflectionType: String?,
    private val deflectedFromCall: Boolean
) {

    fun send(fromEmail: String, message: String) {
        if (fromEmail.isBlank() || message.isBlank()) {
            view.showInvalidForm()
            return
        }
        val request = HttpRequest.Builder(apiManager.baseUrl, "emails", HttpMethod.Post).apply {
            body = apiManager.serializer.toJson(mapOf(
                "to" to supportEmail, "from" to fromEmail.trim(), "message" to message,
                "deflection_type" to deflectionType, "deflected_from_call" to deflectedFromCall))
        }.build()
        apiManager.client.enqueue(request, String::class.java, object : ApiCallback<String> {
            override fun onResponse(request: HttpRequest, response: ApiResponse<String>) {
                if (!view.isActive()) return
                if (response.code in 200..299) view.showSent() else view.showSendError()
            }

            override fun onFailure(request: HttpRequest, throwable: Throwable) {
                if (view.isActive()) view.showSendError()
            }
        })
    }

    fun onBackPressed() {
        if (view.isActive()) view.close()
    }
}
