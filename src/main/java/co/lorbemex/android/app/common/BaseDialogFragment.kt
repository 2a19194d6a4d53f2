package co.lorbemex.android.app.common

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import co.lorbemex.android.R
import co.lorbemex.android.modulemanager.EntryPointFactory
import co.lorbemex.android.modulemanager.entrypoints.configuration.Configuration
import co.lorbemex.android.ui.style.UjetStyle
import co.lorbemex.android.ui.style.UjetViewStyler

/**
 * The library's dialogs: styled, with a content text shown in R.id.description and optional
 * dividers around it.
 */
abstract class BaseDialogFragment : DialogFragment() {

    var contentText: String? = null
    var hasDividers: Boolean = false

    val ujetStyle: UjetStyle
        get() = UjetStyle.getInstance(requireContext(), EntryPointFactory.provideEntryPoint(Configuration::class.java))

    open fun isActive(): Boolean = isAdded

    /**
     * Back or a touch outside a cancelable dialog.
     */
    open fun onCancel() {
        dismiss()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onCancel()
    }

    /**
     * The dialog exists once shown, so the content set while it is built is applied then too.
     */
    override fun onStart() {
        super.onStart()
        setupContent()
    }

    fun setupContent() {
        val dialog = dialog ?: return
        dialog.findViewById<TextView>(R.id.description)?.let {
            it.text = contentText
            UjetViewStyler.styleSecondaryText(ujetStyle, it)
        }
        val dividerVisibility = if (hasDividers) View.VISIBLE else View.GONE
        dialog.findViewById<View>(R.id.divider_top)?.visibility = dividerVisibility
        dialog.findViewById<View>(R.id.divider_bottom)?.visibility = dividerVisibility
    }
}

/**
 * Shows [dialog] under [tag] unless a dialog with that tag is showing already.
 */
fun showUniqueNow(dialog: DialogFragment, fragmentManager: FragmentManager, tag: String) {
    if (fragmentManager.findFragmentByTag(tag) == null) {
        dialog.showNow(fragmentManager, tag)
    }
}
