package co.lorbemex.android.app.confirmation

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.annotation.Keep
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import co.lorbemex.android.common.util.DialogUtil

/**
 * A question with two answers; the answer goes back as a fragment result under the caller's
 * request key: request_code, result_code (RESULT_OK for a button, RESULT_CANCELED for back) and
 * which button was pressed.
 */
class ConfirmationDialogFragment @Keep constructor() : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        return AlertDialog.Builder(requireContext()).apply {
            args.getString(ARGS_TITLE)?.let { setCustomTitle(DialogUtil.createCustomTitleView(context, it)) }
            args.getString(ARGS_MESSAGE)?.let { setMessage(it) }
            setPositiveButton(args.getString(ARGS_POSITIVE)) { _, _ -> sendResult(Activity.RESULT_OK, first = true) }
            setNegativeButton(args.getString(ARGS_NEGATIVE)) { _, _ -> sendResult(Activity.RESULT_OK, first = false) }
        }.create()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        sendResult(Activity.RESULT_CANCELED, first = false)
    }

    private fun sendResult(resultCode: Int, first: Boolean) {
        val args = requireArguments()
        parentFragmentManager.setFragmentResult(
            args.getString(ARGS_REQUEST_KEY)!!, bundleOf(
                "request_code" to args.getInt(ARGS_REQUEST_CODE),
                "result_code" to resultCode,
                "extras_first_button_clicked" to (resultCode == Activity.RESULT_OK && first),
                "extras_second_button_clicked" to (resultCode == Activity.RESULT_OK && !first)
            )
        )
    }

    companion object {
        private const val ARGS_REQUEST_KEY = "args_request_key"
        private const val ARGS_REQUEST_CODE = "args_request_code"
        private const val ARGS_TITLE = "title"
        private const val ARGS_MESSAGE = "message"
        private const val ARGS_POSITIVE = "positive_button"
        private const val ARGS_NEGATIVE = "negative_button"

        @JvmStatic
        fun newInstance(
            requestKey: String,
            requestCode: Int,
            title: String?,
            message: String?,
            positiveButton: String,
            negativeButton: String
        ) = ConfirmationDialogFragment().apply {
            arguments = bundleOf(
                ARGS_REQUEST_KEY to requestKey,
                ARGS_REQUEST_CODE to requestCode,
                ARGS_TITLE to title,
                ARGS_MESSAGE to message,
                ARGS_POSITIVE to positiveButton,
                ARGS_NEGATIVE to negativeButton
            )
        }
    }
}
