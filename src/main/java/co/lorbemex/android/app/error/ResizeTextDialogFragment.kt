/*
 * Shows a non-cancelable message dialog with dividers. Its text comes from the arguments, or else
 * from the greeting navigation title string. The width is the screen width minus a margin, or
 * wrap-content when there is no context or the font size is over its limit. onCancel and dismiss
 * both call dismissSafely with no manager, and show ignores a call while the dialog is showing.
 */
package co.lorbemex.android.app.error

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.Keep
import androidx.fragment.app.FragmentManager
import co.lorbemex.android.R
import co.lorbemex.android.app.common.BaseDialogFragment
import co.lorbemex.android.app.common.DialogBuilderImpl
import co.lorbemex.android.commons.util.ResizeTextAccessibilityUtil
import co.lorbemex.android.libs.logger.Logger
import co.lorbemex.android.ui.util.DesignUtil

class ResizeTextDialogFragment @Keep constructor() : BaseDialogFragment() {

    private var dialogMessage: String? = null

    override fun onCancel() {
        dismissSafely(null)
    }

    /**
     * Exceptions from super.dismiss are logged and not thrown. The retry needs a manager that
     * holds a fragment under TAG, which never happens from onCancel or dismiss, since both pass
     * null.
     */
    fun dismissSafely(manager: FragmentManager?) {
        try {
            if (isAdded && !isRemoving) {
                super.dismiss()
            }
        } catch (exp: Exception) {
            Logger.error("failed to dismiss reconnection dialog: ${exp.message}")
            // Fallback mechanism
            val dialog = manager?.findFragmentByTag(TAG) as ResizeTextDialogFragment?
            if (dialog != null) {
                super.dismiss()
            }
        }
    }

    override fun dismiss() {
        dismissSafely(null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            dialogMessage = arguments!!.getString(ARGS_DIALOG_MESSAGE)
                ?: getString(R.string.ujet_greeting_navigation_title)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context: Context? = context

        val dialogW: Int

        // Large font sizes get wrap-content so the dialog is not held to a fixed width.
        if (context == null
            || ResizeTextAccessibilityUtil.isFontSizeExceededLimit(context)) {
            dialogW = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            val displayMetrics = DesignUtil.getDisplayMetrics(context)

            // For example, a 1080 px display with a margin that resolves to 63.75 px gives 1080 -
            // 63 = 1017, because toInt truncates the fraction.
            dialogW = displayMetrics.widthPixels -
                    context.resources.getDimension(co.lorbemex.android.ui.R.dimen.ujet_picker_layout_margin).toInt()
        }

        val builder = DialogBuilderImpl(this, ujetStyle)
        builder.withLayout(R.layout.ujet_dialog_resize_text)
        builder.setGravity(Gravity.CENTER)
        builder.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        builder.setWidth(dialogW)
        val dialog = builder.setCancelable(false).build()

        contentText = dialogMessage
        hasDividers = true
        setupContent()

        // The safe cast skips the background when the view is missing or is not a LinearLayout.
        val dialogContainer = dialog.findViewById<View>(R.id.dialog_layout_view) as? LinearLayout
        dialogContainer?.setBackgroundColor(ujetStyle.dividerBackgroundColor)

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
        const val TAG: String = "Resize Text Dialog Fragment"
        const val ARGS_DIALOG_MESSAGE: String = "dialog_message"
    }
}
