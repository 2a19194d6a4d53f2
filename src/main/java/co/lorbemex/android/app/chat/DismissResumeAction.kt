/*
 * Resumes a chat from the dismiss view. It flags the resume, restores the end-chat label and the
 * input, then fetches the selected menu id through the use case handler. ResumeChatCallback
 * receives that result.
 */
package co.lorbemex.android.app.chat

import co.lorbemex.android.R
import co.lorbemex.android.clean.domain.menu.usecase.GetSelectedMenuId

internal class DismissResumeAction(private val fragment: ChatFragment) : () -> Unit {
    override fun invoke() {
        fragment.chatPresenter?.apply {
            resumeRequested = true
            setDismissViewVisible(false)
            view.setOptionsMenuText(R.string.ujet_chat_end)
            view.setChatInputVisible(true)
            useCaseHandler.execute(getSelectedMenuId, GetSelectedMenuId.RequestValues(chatArguments.menuRequestKey), ResumeChatCallback(this))
        }
    }
}
