package co.lorbemex.android.smartaction.ui.host

import co.lorbemex.android.clean.presentation.BasePresenter
import co.lorbemex.android.clean.presentation.BaseView
import co.lorbemex.android.smartaction.data.SmartActionType

/**
 * Contract between the smart action screen and its presenter.
 */
class SmartActionContract {
    interface View : BaseView {
        fun performWithVerification(type: SmartActionType, popBackStack: Boolean)
    }

    interface Presenter : BasePresenter
}
