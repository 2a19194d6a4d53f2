/*
 * Turns a task virtual agent message response into one of two callbacks: the returned message id
 * on success, or a no-argument failure.
 */
package co.lorbemex.android.service.chat

import co.lorbemex.android.api.lib.ApiCallback
import co.lorbemex.android.api.lib.ApiResponse
import co.lorbemex.android.api.lib.HttpRequest
import co.lorbemex.android.commons.domain.chat.message.TaskVaChatMessage
import co.lorbemex.android.libs.logger.Logger

class SendMessageToTaskVaCallback(
    private val onSuccess: (Int) -> Unit,
    private val onFailure: () -> Unit) : ApiCallback<TaskVaChatMessage> {

    /**
     * Success depends only on the body carrying an id; a missing body or id counts as failure.
     */
    override fun onResponse(httpRequest: HttpRequest, response: ApiResponse<TaskVaChatMessage>) {
        val msgId = response.body?.id
        if (msgId != null) {
            onSuccess.invoke(msgId)
        } else {
            Logger.debug("The message id is empty")
            onFailure.invoke()
        }
    }

    /**
     * The failure callback runs before the warning is logged.
     */
    override fun onFailure(httpRequest: HttpRequest, tr: Throwable) {
        onFailure.invoke()
        Logger.warningWithThrowable(tr, "Failed to send end user message to chat VA")
    }
}
