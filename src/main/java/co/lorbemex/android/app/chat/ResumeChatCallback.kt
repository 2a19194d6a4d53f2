package co.lorbemex.android.app.chat

import co.lorbemex.android.clean.domain.UseCase
import co.lorbemex.android.clean.domain.menu.usecase.GetSelectedMenuId

/**
 * Resumes a dismissed chat on the menu the user chose last.
 */
internal class ResumeChatCallback(private val presenter: ChatPresenter) :
    UseCase.UseCaseCallback<GetSelectedMenuId.ResponseValue> {
    override fun onSuccess(response: GetSelectedMenuId.ResponseValue) {
        presenter.resumeChat(response.menuId)
    }

    override fun onError() {
        presenter.resumeRequested = false
    }
}
