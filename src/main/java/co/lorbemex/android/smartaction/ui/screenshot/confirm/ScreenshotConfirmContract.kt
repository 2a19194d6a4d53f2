package co.lorbemex.android.smartaction.ui.screenshot.confirm

import co.lorbemex.android.clean.presentation.BasePresenter
import co.lorbemex.android.clean.presentation.BaseView

/**
 * Contract between the dialog asking to take a screenshot and its presenter.
 */
class ScreenshotConfirmContract {
    interface View : BaseView {
        fun finishActivity()
        fun dismissWithCleanup(shouldClear: Boolean)
        fun onScreenshotCancelled()
    }

    interface Presenter : BasePresenter
}
