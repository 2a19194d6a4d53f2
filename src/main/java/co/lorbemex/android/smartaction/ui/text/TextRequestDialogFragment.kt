package co.lorbemex.android.smartaction.ui.text

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.annotation.Keep
import co.lorbemex.android.R
import co.lorbemex.android.app.common.BaseDialogFragment
import co.lorbemex.android.app.common.DialogBuilderImpl
import co.lorbemex.android.clean.presentation.psa.PsaPresenter
import co.lorbemex.android.smartaction.data.SmartActionType
import co.lorbemex.android.smartaction.helper.SmartActionResultsDelegate
import co.lorbemex.android.smartaction.manager.SmartActionManager
import co.lorbemex.android.smartaction.routers.SmartActionRouter
import co.lorbemex.android.ui.button.FancyButton
import co.lorbemex.android.ui.style.UjetViewStyler

/**
 * Asks the end user for a text answer. The answer goes to the communication, or to the
 * pre-session text action while the pre-session screen is open; cancel cancels the request.
 */
class TextRequestDialogFragment @Keep constructor() : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = DialogBuilderImpl(this, ujetStyle)
        builder.layout = R.layout.ujet_dialog_text_request
        builder.title = builder.context.getString(R.string.ujet_push_text_request)
        val dialog = builder.cancelable(false).build()
        val input = dialog.findViewById<EditText>(R.id.text_input)
        dialog.findViewById<FancyButton>(R.id.send)?.let {
            UjetViewStyler.stylePrimaryButton(ujetStyle, it)
            it.setOnClickListener { onSendClicked(input?.text?.toString().orEmpty()) }
        }
        dialog.findViewById<FancyButton>(R.id.cancel_button)?.let {
            UjetViewStyler.styleInvertedButton(ujetStyle, it)
            it.setOnClickListener { finish(true) }
        }
        return dialog
    }

    private fun onSendClicked(text: String) {
        if (text.isBlank()) return
        val presenter = SmartActionManager.smartActionResultCallback as? PsaPresenter
        if (presenter != null) {
            SmartActionResultsDelegate.sendSmartAction(SmartActionType.TEXT, text, presenter)
        } else {
            SmartActionResultsDelegate.sendText(text)
        }
        finish(false)
    }

    private fun finish(cancelled: Boolean) {
        if (cancelled) {
            SmartActionManager.cancelSmartActionRequest("text")
        }
        dismissAllowingStateLoss()
        SmartActionRouter.clearSmartAction(activity ?: return)
    }
}
