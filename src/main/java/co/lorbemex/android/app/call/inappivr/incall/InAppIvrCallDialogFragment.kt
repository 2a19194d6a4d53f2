package co.lorbemex.android.app.call.inappivr.incall

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.annotation.Keep
import co.lorbemex.android.R
import co.lorbemex.android.app.common.BaseDialogFragment
import co.lorbemex.android.app.common.DialogBuilderImpl
import co.lorbemex.android.ui.button.FancyButton
import co.lorbemex.android.ui.style.UjetViewStyler

/**
 * Tells the end user that the phone call with the company goes on; closing it leaves the call
 * running.
 */
internal class InAppIvrCallDialogFragment @Keep constructor() : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = DialogBuilderImpl(this, ujetStyle)
        builder.withLayout(R.layout.ujet_dialog_alert)
        builder.setTitle(getString(R.string.ujet_in_app_ivr_title))
        builder.setGravity(Gravity.CENTER)
        builder.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        val dialog = builder.setCancelable(false).build()
        contentText = getString(R.string.ujet_in_app_ivr_message)
        setupContent()
        dialog.findViewById<FancyButton>(R.id.confirm)?.let {
            UjetViewStyler.stylePrimaryButton(ujetStyle, it)
            it.setOnClickListener { activity?.finish() }
        }
        return dialog
    }
}
