/*
 * Connects the chat input bar to the fragment and its presenter. Typed text is saved and drives
 * the typing-started and typing-stopped events. Sends and previews go to the chat manager, and the
 * actions icon opens the actions menu in the shared bottom sheet. Most calls reach through
 * nullable presenter or service references and do nothing when those are absent. The alignment and
 * text-count properties are stored on the chat service, not in this listener.
 */
package co.lorbemex.android.app.chat

import co.lorbemex.android.commons.domain.chat.message.QuickReplyButton
import co.lorbemex.android.commons.domain.chat.message.VirtualAgentQuickReplyButtonsChatMessage
import co.lorbemex.android.ui.widgets.ChatInputBarLayout

internal class ChatFragmentInputBarListener(private val fragment: ChatFragment, private val layout: ChatInputBarLayout) : ChatInputBarLayout.ChatInputBarListener {
    override fun isChatPreviewAvailable(): Boolean? {
        return fragment.chatPresenter?.chatPreviewAvailable
    }

    override fun showEscalateConfirmation() {
        fragment.showEscalationDialog()
    }

    override fun onSetChatInput(input: String) {
        fragment.chatPresenter?.apply {
            chatManager.setSavedChatInput(input)
            // Clearing the input sends typing-stopped at once and cancels any pending delayed stop
            // task.
            if (input.isEmpty()) {
                typingStoppedTask?.cancel()
                chatManager.sendTypingStopped()
            } else {
                chatManager.onTypingStarted()
                // Each change replaces the pending stop task, so typing-stopped goes out 5000 ms
                // after the last keystroke: changes at 0 s and 3 s send it at 8 s.
                typingStoppedTask?.cancel()
                val task = ScheduleTypingStoppedEventTask(this)
                typingStoppedTask = task
                typingTimer.schedule(task, 5000L)
            }
        }
    }

    override fun onSendChatMessagePreview(ongoingInputMessage: String) {
        fragment.chatPresenter?.chatManager?.sendMessagePreview(ongoingInputMessage)
    }

    override fun onChatMessageSend(message: String) {
        fragment.chatPresenter?.chatManager?.sendEndUserMessage(message)
    }

    override fun onChatActionsMenuIconClicked() {
        fragment.actionsMenuView?.let {
            val context = layout.context
            BottomSheetUtil.showBottomSheet(
                context, fragment.bottomSheetContainer, it, fragment.bottomSheetListener
            )
        }
    }

    override fun onQuickReplyClicked(lastMessage: VirtualAgentQuickReplyButtonsChatMessage, quickReply: QuickReplyButton) {
        val messageRecyclerView = fragment.messageRecyclerView
        // The list's bottom padding is zeroed before the quick reply is handled, and only when it
        // is not already zero.
        if (messageRecyclerView == null || messageRecyclerView.getPaddingBottom() != 0) {
            fragment.messageRecyclerView?.let {
                it.setPadding(it.getPaddingLeft(), it.getPaddingTop(), it.getPaddingRight(), 0)
            }
        }
        fragment.onQuickReplyClick(lastMessage, quickReply)
    }

    // Falls back to false and 0 when there is no chat service.
    override var actionIconAlignment: Boolean
        get() = fragment.chatService?.actionIconAlignment ?: false
        set(alignment) {
            fragment.chatService?.actionIconAlignment = alignment
        }

    override var textCountPerLine: Int
        get() = fragment.chatService?.textCountPerLine ?: 0
        set(value) {
            fragment.chatService?.textCountPerLine = value
        }
}
