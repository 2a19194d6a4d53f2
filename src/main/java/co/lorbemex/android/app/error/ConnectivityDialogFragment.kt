/*
 * Shows a non-cancelable "connectivity issue" dialog with a message, a progress bar tinted with
 * the primary color, and one button that dismisses it. onCreate takes the message and button text
 * from the arguments and falls back to string resources. onCreateDialog puts these into the built
 * dialog. onCancel does nothing, show refuses to show a dialog that is already showing, and
 * dismiss goes through dismissSafely before running the dismiss listener.
 */
package co.lorbemex.android.app.error

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.fragment.app.FragmentManager
import co.lorbemex.android.R
import co.lorbemex.android.app.common.BaseDialogFragment
import co.lorbemex.android.app.common.DialogBuilderImpl
import co.lorbemex.android.libs.logger.Logger
import co.lorbemex.android.ui.button.FancyButton
import co.lorbemex.android.ui.style.UjetViewStyler
import co.lorbemex.android.ui.widgets.UjetProgressBar

class ConnectivityDialogFragment @Keep constructor() : BaseDialogFragment() {

    private var dialogMessage: String? = null
    private var buttonText: String? = null
    private var onDismissListener: (() -> Unit)? = null

    fun setOnDismissListener(dismissListener: () -> Unit) {
        onDismissListener = dismissListener
    }

    override fun onCancel() {
        //Do nothing
    }

    /**
     * Exceptions from super.dismiss are logged and not thrown. The retry runs only when a manager
     * is passed and it finds a fragment under TAG. dismiss passes null, so the retry never runs
     * from there.
     */
    fun dismissSafely(manager: FragmentManager?) {
        try {
            if (isAdded && !isRemoving) {
                super.dismiss()
            }
        } catch (exp: Exception) {
            Logger.error("failed to dismiss reconnection dialog: ${exp.message}")
            // Fallback mechanism
            val dialog = manager?.findFragmentByTag(TAG) as ConnectivityDialogFragment?
            if (dialog != null) {
                super.dismiss()
            }
        }
    }

    override fun dismiss() {
        dismissSafely(null)
        onDismissListener?.invoke()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When no arguments are set, both fields stay null, and the button text is set to null
        // below.
        if (arguments != null) {
            dialogMessage = arguments!!.getString(ARGS_DIALOG_MESSAGE)
                ?: getString(R.string.ujet_call_network_connection_lost)

            buttonText = arguments!!.getString(ARGS_BUTTON_TEXT)
                ?: getString(R.string.ujet_incall_disconnect)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = DialogBuilderImpl(this, ujetStyle)
        builder.withLayout(R.layout.ujet_dialog_connectivity)
        builder.setTitle(builder.context.resources.getString(R.string.ujet_error_connectivity_issue))
        builder.setGravity(Gravity.CENTER)
        builder.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        val dialog = builder.setCancelable(false).build()

        contentText = dialogMessage
        hasDividers = false
        setupContent()

        val primaryButton = dialog.findViewById<FancyButton>(R.id.confirm)
        UjetViewStyler.stylePrimaryButton(
            ujetStyle,
            primaryButton
        )
        primaryButton.text = buttonText
        // The button goes through this class's dismiss, so the listener runs.
        primaryButton.setOnClickListener { this.dismiss() }

        val progress = dialog.findViewById<View>(R.id.progressBar)
        // The tint is applied only when the view is a UjetProgressBar. A missing view or any other
        // type is left as it is.
        if (progress is UjetProgressBar) {
            progress.setColorFilter(
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                    ujetStyle.colorPrimary, BlendModeCompat.SRC_IN
                )
            )
        }

        return dialog
    }

    override fun show(manager: FragmentManager, tag: String?) {
        val currentDialog = dialog
        // If this dialog is already visible and not being removed, the call returns without adding
        // the fragment again.
        if (currentDialog?.isShowing == true && !isRemoving) return
        super.show(manager, tag)
    }

    companion object {
        const val DEFAULT_CODE: Int = 0
        const val TAG: String = "Connectivity Dialog Fragment"
        private const val ARGS_DIALOG_MESSAGE: String = "dialog_message"
        const val ARGS_BUTTON_TEXT: String = "button_text"
    }
}
