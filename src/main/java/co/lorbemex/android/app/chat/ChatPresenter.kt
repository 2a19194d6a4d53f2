package co.lorbemex.android.app.chat

import android.content.Intent
import co.lorbemex.android.clean.domain.UseCaseHandler
import co.lorbemex.android.clean.domain.menu.usecase.GetSelectedMenuId
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.data.constant.ChatStatus
import co.lorbemex.android.service.UjetChatService
import co.lorbemex.android.service.chat.ChatManager
import java.util.Timer
import java.util.TimerTask

/**
 * The chat screen's logic over the chat service's ChatManager: typing events, ending, dismissing
 * and resuming the chat.
 */
internal class ChatPresenter(
    val view: ChatFragment,
    val chatManager: ChatManager,
    val services: LocalRepository,
    val useCaseHandler: UseCaseHandler,
    val getSelectedMenuId: GetSelectedMenuId,
    val chatArguments: ChatArguments
) {
    /**
     * menuRequestKey: the direct-access key the selected menu is saved under.
     */
    class ChatArguments(val menuRequestKey: String?)

    var resumeRequested = false
    var typingStoppedTask: TimerTask? = null
    val typingTimer = Timer()

    val chatStatus: ChatStatus?
        get() = chatManager.currentChat?.status

    /**
     * What the user types is previewed to a human agent only.
     */
    val chatPreviewAvailable: Boolean?
        get() = chatManager.currentChat?.let { it.status == ChatStatus.Assigned }

    fun endChat(reason: String) {
        typingStoppedTask?.cancel()
        chatManager.onSessionEnded(reason)
        view.setChatInputVisible(false)
    }

    fun setDismissViewVisible(visible: Boolean) {
        view.setDismissViewVisible(visible)
    }

    /**
     * Closes the chat screen; stopService also ends the chat service.
     */
    fun finishChat(stopService: Boolean) {
        typingStoppedTask?.cancel()
        typingTimer.cancel()
        val activity = view.activity ?: return
        if (stopService) {
            activity.stopService(Intent(activity, UjetChatService::class.java))
        }
        activity.finish()
    }

    fun resumeChat(menuId: Int) {
        chatManager.createChat(menuId)
    }
}
