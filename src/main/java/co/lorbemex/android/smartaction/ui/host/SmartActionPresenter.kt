package co.lorbemex.android.smartaction.ui.host

import co.lorbemex.android.data.constant.CommunicationType
import co.lorbemex.android.smartaction.SmartAction

/**
 * Holds what the smart action screen was started for.
 */
internal class SmartActionPresenter(
    val view: SmartActionContract.View,
    val type: CommunicationType?,
    val smartAction: SmartAction?
) : SmartActionContract.Presenter
