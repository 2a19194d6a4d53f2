package co.lorbemex.android.app.chat

import co.lorbemex.android.common.TaskCallback
import co.lorbemex.android.commons.domain.chat.message.ChatMessagePreview
import co.lorbemex.android.modulemanager.entrypoints.chat.ChatMessage
import co.lorbemex.android.service.chat.ChatManager
import org.json.JSONObject
import java.util.WeakHashMap

/*
 * What the chat screen's input asks of the running chat: the unsent text, typing events and
 * previews through the chat's transport, and ending or pausing the chat.
 */

private val savedChatInputs = WeakHashMap<ChatManager, String>()

/**
 * The text left in the input bar, shown again when the chat screen comes back.
 */
internal val ChatManager.savedChatInput: String
    get() = savedChatInputs[this] ?: ""

internal fun ChatManager.setSavedChatInput(input: String) {
    savedChatInputs[this] = input
}

/**
 * Tells the agent whether the end user is typing.
 */
private class TypingMessage(private val isTyping: Boolean) : ChatMessage {
    override fun toJson(): JSONObject = JSONObject().put("type", "typing").put("is_typing", isTyping)
}

internal fun ChatManager.onTypingStarted() {
    transport?.send(TypingMessage(true))
}

internal fun ChatManager.sendTypingStopped() {
    transport?.send(TypingMessage(false))
}

/**
 * Shows the agent what the end user is typing before it is sent.
 */
internal fun ChatManager.sendMessagePreview(text: String) {
    transport?.send(ChatMessagePreview.from(text))
}

/**
 * Marks the chat finished; the chat's listener then ends the session.
 */
internal fun ChatManager.onSessionEnded(reason: String) {
    val chat = currentChat ?: return
    chatEnded = true
    apiManager.updateChatStatus(chat.id, "finished", null, object : TaskCallback<Any?> {
        override fun onTaskSuccess(result: Any?) {
            statusListener?.onChatEnded(chat)
        }

        override fun onTaskFailure() {
            statusListener?.onChatEnded(chat)
        }
    })
}

/**
 * Stops polling the chat.
 */
internal fun ChatManager.pauseChat() {
    chatInProgress = false
    pollingScheduled = false
}
