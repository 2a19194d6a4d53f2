/*
 * Shows a configurable alert dialog built from fragment arguments and sends the user's choice back
 * through the FragmentManager result API. newInstance stores the title, message, button labels and
 * cancelable flag in the arguments bundle; onCreateDialog reads them back and builds the dialog.
 * Each button press or cancel publishes a Result under the request key, but only when that key
 * holds a string. getResult pulls the Result out of the bundle a listener receives. The UjetStyle
 * typeface is applied to the title when it is built and to the message and buttons once the dialog
 * is shown.
 */
package co.lorbemex.android.app.common

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import co.lorbemex.android.common.util.DialogUtil
import co.lorbemex.android.modulemanager.EntryPointFactory
import co.lorbemex.android.modulemanager.entrypoints.configuration.Configuration
import co.lorbemex.android.ui.style.UjetStyle
import co.lorbemex.android.ui.style.UjetViewStyler

internal class BasicAlertDialogFragment : DialogFragment() {

    internal enum class Result {
        CANCELED, POSITIVE, NEGATIVE
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val title = arguments?.getString(ARG_TITLE)
        val message = arguments?.getString(ARG_MESSAGE)
        val positiveButton = arguments?.getString(ARG_POSITIVE_BUTTON)
        val negativeButton = arguments?.getString(ARG_NEGATIVE_BUTTON)
        // Defaults to cancelable when there are no arguments. When arguments exist but lack the
        // key, getBoolean returns false.
        val cancelable = arguments?.getBoolean(ARG_CANCELABLE) ?: true

        isCancelable = cancelable

        // The style is null when the fragment has no context, and then every typeface override is
        // skipped.
        val ujetStyle: UjetStyle? = context?.let { context ->
            val configuration = EntryPointFactory.provideEntryPoint(Configuration::class.java)
            UjetStyle.getInstance(context, configuration)
        }

        return AlertDialog.Builder(activity).apply {
            // Each part is added only when its argument is present. A null button label leaves
            // that button out entirely.
            if (title != null) {
                val titleView = DialogUtil.createCustomTitleView(context, title)
                setCustomTitle(titleView)
                ujetStyle?.let { UjetViewStyler.overrideTypeface(it, titleView) }
            }

            if (message != null) {
                setMessage(message)
            }

            if (positiveButton != null) {
                setPositiveButton(positiveButton) { _, _ ->
                    arguments?.getString(ARG_REQUEST_KEY)?.let { requestKey ->
                        parentFragmentManager.setFragmentResult(requestKey, Result.POSITIVE)
                    }
                }
            }

            if (negativeButton != null) {
                setNegativeButton(negativeButton) { _, _ ->
                    arguments?.getString(ARG_REQUEST_KEY)?.let { requestKey ->
                        parentFragmentManager.setFragmentResult(requestKey, Result.NEGATIVE)
                    }
                }
            }

            // The cancel listener is attached only when arguments exist, since it needs the
            // request key from them.
            if (arguments != null) {
                setOnCancelListener {
                    arguments?.getString(ARG_REQUEST_KEY)?.let { requestKey ->
                        parentFragmentManager.setFragmentResult(requestKey, Result.CANCELED)
                    }
                }
            }
        }.create().apply {
            DialogUtil.setupDialogWindow(window)
            // The message view and buttons are styled on show, because they are looked up from the
            // shown dialog. getButton may return null, which the safe calls allow for.
            setOnShowListener {
                ujetStyle?.let {
                    this.findViewById<TextView>(android.R.id.message)?.let { it1 ->
                        UjetViewStyler.overrideTypeface(
                            it, it1
                        )
                    }
                    this.getButton(DialogInterface.BUTTON_POSITIVE)?.typeface = it.typeFace
                    this.getButton(DialogInterface.BUTTON_NEGATIVE)?.typeface = it.typeFace
                }
            }
        }
    }

    companion object {
        private const val ARG_REQUEST_KEY = "ARG_REQUEST_KEY"
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_MESSAGE = "ARG_MESSAGE"
        private const val ARG_POSITIVE_BUTTON = "ARG_POSITIVE_BUTTON"
        private const val ARG_NEGATIVE_BUTTON = "ARG_NEGATIVE_BUTTON"
        private const val ARG_CANCELABLE = "ARG_CANCELABLE"

        @JvmStatic
        internal fun newInstance(
            title: String?,
            message: String,
            positiveButton: String?,
            negativeButton: String?,
            cancelable: Boolean = true
        ): BasicAlertDialogFragment {
            return BasicAlertDialogFragment().apply {
                // The request key is stored as null here. The button and cancel handlers therefore
                // publish a result only if the arguments are changed later to hold a string key.
                arguments = bundleOf(
                    ARG_REQUEST_KEY to null,
                    ARG_TITLE to title,
                    ARG_MESSAGE to message,
                    ARG_POSITIVE_BUTTON to positiveButton,
                    ARG_NEGATIVE_BUTTON to negativeButton,
                    ARG_CANCELABLE to cancelable
                )
            }
        }

        /**
         * Bundle key under which the Result enum is stored as a Serializable.
         */
        private const val KEY_RESULT = "KEY_RESULT"

        @JvmStatic
        private fun FragmentManager.setFragmentResult(
            requestKey: String,
            result: Result
        ) {
            setFragmentResult(requestKey, bundleOf(KEY_RESULT to result))
        }

        @JvmStatic
        fun getResult(fragmentResultBundle: Bundle): Result {
            val serializable = fragmentResultBundle.getSerializable(KEY_RESULT)
                ?: throw IllegalArgumentException(
                    "getResult(Bundle) called with a bundle that is not obtained from the " +
                            "fragment result of BasicAlertDialogFragment"
                )
            return serializable as Result
        }
    }
}
