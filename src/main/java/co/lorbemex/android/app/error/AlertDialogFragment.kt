/*
 * Shows a centered, non-cancelable alert with a message, an optional title and alert icon, and one
 * confirm button, all set up from the argument bundle. newInstance fills that bundle. onCreate
 * copies it into the private fields, and onCreateDialog turns the fields into views. The confirm
 * button sends RESULT_OK and onCancel sends RESULT_CANCELED, in each case through sendResult to
 * the parent fragment manager and before dismissing. Every call to dismiss then runs the optional
 * dismiss listener.
 */
package co.lorbemex.android.app.error

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.Keep
import androidx.core.os.bundleOf
import co.lorbemex.android.R
import co.lorbemex.android.app.common.BaseDialogFragment
import co.lorbemex.android.app.common.DialogBuilderImpl
import co.lorbemex.android.ui.button.FancyButton
import co.lorbemex.android.ui.style.UjetViewStyler

class AlertDialogFragment @Keep constructor() : BaseDialogFragment() {

    private var title: String? = null
    private var message: String? = null
    private var confirmButtonMessage: String? = null
    private var alertIconEnabled: Boolean = false
    private var onDismissListener: (() -> Unit)? = null

    fun setOnDismissListener(dismissListener: () -> Unit) {
        onDismissListener = dismissListener
    }

    override fun onCancel() {
        sendResult(Activity.RESULT_CANCELED)
        dismiss()
    }

    /**
     * super.dismiss only runs while the fragment is attached and not already being removed, so a
     * second call does not dismiss twice. The listener still runs on every call, even when nothing
     * was dismissed.
     */
    override fun dismiss() {
        if (isAdded && !isRemoving) {
            super.dismiss()
        }

        onDismissListener?.invoke()
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun sendResult(resultCode: Int) {
        // No result is sent without a request key. The request code falls back to Int.MIN_VALUE
        // when there are no arguments or the key is missing.
        val requestKey: String? = arguments?.getString(ARGS_REQUEST_KEY, null)

        // For example, newInstance("k", 7, ...) followed by a confirm tap delivers request_code=7
        // and result_code=RESULT_OK (-1) under key "k".
        val result: Bundle = bundleOf(
            RESULT_REQUEST_CODE to
                    (arguments?.getInt(ARGS_REQUEST_CODE, Int.MIN_VALUE) ?: Int.MIN_VALUE),
            ARGS_RESULT_CODE to resultCode
        )

        // The fragment manager is only looked up when there is a key to deliver the result to
        requestKey?.let { parentFragmentManager.setFragmentResult(requestKey, result) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments every field stays null or false, so the check below dismisses the
        // dialog.
        if (arguments != null) {
            message = arguments!!.getString(ARGS_MESSAGE)
            confirmButtonMessage = arguments!!.getString(ARGS_CONFIRM_BUTTON_MESSAGE)
            val isError: Boolean =
                arguments!!.getBoolean(ARGS_ERROR, false)
            // The common error string is used only when the error flag is set and the title is
            // absent or stored as null. newInstance stores error=false, so its dialogs have no
            // title.
            title = arguments!!.getString(
                ARGS_TITLE,
                if (isError) getString(R.string.ujet_common_error) else null
            )
            alertIconEnabled = arguments!!.getBoolean(ARGS_ALERT_ICON_ENABLED, false)
        }
        // A dialog with no message is dismissed during creation, and this also runs the dismiss
        // listener.
        if (message == null) {
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = DialogBuilderImpl(this, ujetStyle)
        builder.withLayout(R.layout.ujet_dialog_alert)
        builder.setTitle(title)
        builder.setGravity(Gravity.CENTER)
        builder.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        val dialog = builder.setCancelable(false).build()

        // contentText and hasDividers are assigned before setupContent is called.
        contentText = message
        hasDividers = false
        setupContent()

        val iconView = dialog.findViewById<ImageView>(R.id.icon)
        iconView.setImageResource(R.drawable.ujet_ic_alert)
        // The icon image is always set, and only its visibility follows the flag.
        iconView.visibility = if (alertIconEnabled) View.VISIBLE else View.GONE

        val primaryButton = dialog.findViewById<FancyButton>(R.id.confirm)
        UjetViewStyler.stylePrimaryButton(
            ujetStyle,
            primaryButton
        )
        // Without a custom label the button keeps the text from the layout. newInstance never sets
        // that label.
        confirmButtonMessage?.let {
            primaryButton.text = it
        }
        // The result is sent before dismiss, while the parent fragment manager is still reachable.
        primaryButton.setOnClickListener {
            sendResult(Activity.RESULT_OK)
            dismiss()
        }

        return dialog
    }


    companion object {
        private const val ARGS_TITLE: String = "title"
        private const val ARGS_MESSAGE: String = "message"
        private const val ARGS_CONFIRM_BUTTON_MESSAGE: String = "confirm_button_message"
        private const val ARGS_ERROR = "error"
        private const val ARGS_ALERT_ICON_ENABLED: String = "alert_icon_enabled"
        private const val ARGS_REQUEST_KEY: String = "args_request_key"
        private const val ARGS_REQUEST_CODE: String = "args_request_code"
        /**
         * These two keys are public so that a result listener can read the result bundle.
         */
        const val RESULT_REQUEST_CODE: String = "request_code"
        const val ARGS_RESULT_CODE: String = "result_code"
        const val DEFAULT_CODE: Int = 0

        /**
         * @param requestKey A key to identify request.
         *
         * This key is also used to identify result key getting from
         * {@link androidx.fragment.app.FragmentResultListener} interface.
         *
         * @param requestCode A code to identify request.
         *
         * This code is also used to identify request code getting from result of
         * {@link androidx.fragment.app.FragmentResultListener} interface
         * @return {@link AlertDialogFragment}
         */
        @JvmStatic
        fun newInstance(
            requestKey: String,
            requestCode: Int,
            message: String,
            alertIconEnabled: Boolean
        ) = AlertDialogFragment().apply {
            arguments = bundleOf(
                ARGS_TITLE to null,
                ARGS_MESSAGE to message,
                ARGS_ERROR to false,
                ARGS_ALERT_ICON_ENABLED to alertIconEnabled,
                ARGS_REQUEST_KEY to requestKey,
                ARGS_REQUEST_CODE to requestCode
            )
        }
    }

}
