package co.lorbemex.android.common.util

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import co.lorbemex.android.app.error.ResizeTextDialogFragment
import co.lorbemex.android.commons.util.ResizeTextAccessibilityUtil

object TouchEventUtil {

    /**
     * With large text on, a long press on [view] shows [text] enlarged until the finger lifts.
     */
    @SuppressLint("ClickableViewAccessibility")
    @JvmStatic
    fun handleLongPressAndReleaseEvents(view: View, text: String, fragmentManager: FragmentManager) {
        if (!ResizeTextAccessibilityUtil.isLargeTextAccessibilityEnabled(view.context)) return
        var dialog: ResizeTextDialogFragment? = null
        view.setOnLongClickListener {
            if (fragmentManager.findFragmentByTag(ResizeTextDialogFragment.TAG) == null && !fragmentManager.isStateSaved) {
                dialog = ResizeTextDialogFragment().apply {
                    arguments = bundleOf(ResizeTextDialogFragment.ARGS_DIALOG_MESSAGE to text)
                }.also { it.show(fragmentManager, ResizeTextDialogFragment.TAG) }
            }
            true
        }
        view.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                dialog?.let { Handler(Looper.getMainLooper()).post(ResizeTextDialogAction(it, fragmentManager)) }
                dialog = null
            }
            false
        }
    }
}
