/*
 * Ends the chat with the reason end_user when chosen from the network dialog.
 */
package co.lorbemex.android.app.chat

internal class NetworkDialogEndChatAction(private val fragment: ChatFragment) : () -> Unit {
    override fun invoke() {
        fragment.chatPresenter?.endChat("end_user")
    }
}
