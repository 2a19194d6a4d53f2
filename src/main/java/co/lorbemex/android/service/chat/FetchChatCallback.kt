package co.lorbemex.android.service.chat

import co.lorbemex.android.api.lib.ApiCallback
import co.lorbemex.android.api.lib.ApiResponse
import co.lorbemex.android.api.lib.HttpRequest
import co.lorbemex.android.data.constant.ChatStatus
import co.lorbemex.android.data.model.Chat
import co.lorbemex.android.libs.logger.Logger

/**
 * One poll of the current chat: hands the chat on, ends it when the server ended it, and schedules the next poll.
 */
class FetchChatCallback(private val manager: ChatManager) : ApiCallback<Chat> {
    override fun onResponse(request: HttpRequest, response: ApiResponse<Chat>) {
        manager.pollingScheduled = false
        val chat = response.body
        val current = manager.currentChat
        if (response.code == 200 && chat != null && current != null && current.id == chat.id) {
            manager.currentChat = chat
            manager.statusListener?.onChatUpdated(chat)
            if (chat.status == ChatStatus.Finished || chat.status == ChatStatus.Canceled || chat.status == ChatStatus.Failed) {
                manager.chatInProgress = false
                manager.statusListener?.onChatEnded(chat)
                return
            }
        }
        manager.schedulePollingIfAvailable()
    }

    override fun onFailure(request: HttpRequest, throwable: Throwable) {
        Logger.warningWithThrowable(throwable, "Failed to fetch the chat")
        manager.pollingScheduled = false
        manager.schedulePollingIfAvailable()
    }
}
