/*
 * Ends a dismissed chat: it hides the dismiss view and the input, reports the session ended as
 * dismissed, pauses the chat, clears the status text and finishes.
 */
package co.lorbemex.android.app.chat

internal class DismissEndAction(private val fragment: ChatFragment) : () -> Unit {
    override fun invoke() {
        fragment.chatPresenter?.apply {
            setDismissViewVisible(false)
            view.setChatInputVisible(false)
            chatManager.onSessionEnded("dismissed")
            chatManager.pauseChat()
            view.clearChatStatusText()
            finishChat(true)
        }
    }
}
