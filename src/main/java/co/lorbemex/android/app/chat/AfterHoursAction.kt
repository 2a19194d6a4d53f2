/*
 * Hides the after-hours notice and finishes the chat through the fragment's presenter, doing
 * nothing when there is no presenter.
 */
package co.lorbemex.android.app.chat

internal class AfterHoursAction(private val fragment: ChatFragment) : () -> Unit {
    override fun invoke() {
        fragment.chatPresenter?.apply {
            view.showAfterHours(false, null)
            finishChat(true)
        }
    }
}
