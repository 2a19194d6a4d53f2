package co.lorbemex.android.app.chat

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * Shows one menu view at a time (actions or options) in the chat screen's bottom sheet container.
 */
object BottomSheetUtil {
    /**
     * Told when the shown sheet is dismissed.
     */
    fun interface BottomSheetListener {
        fun onBottomSheetDismissed()
    }

    private var container: ViewGroup? = null
    private var listener: BottomSheetListener? = null

    var isBottomsheetShown = false
        private set

    fun showBottomSheet(context: Context, container: ViewGroup?, view: View, listener: BottomSheetListener?) {
        if (container == null) return
        // A view shown before in another container is moved here.
        (view.parent as? ViewGroup)?.removeView(view)
        container.removeAllViews()
        container.addView(view)
        container.visibility = View.VISIBLE
        view.visibility = View.VISIBLE
        this.container = container
        this.listener = listener
        isBottomsheetShown = true
    }

    fun dismissBottomSheet() {
        val shownIn = container ?: return
        shownIn.removeAllViews()
        shownIn.visibility = View.GONE
        container = null
        isBottomsheetShown = false
        listener?.onBottomSheetDismissed()
        listener = null
    }

    /**
     * A sent photo closes the actions sheet it was chosen from.
     */
    fun onMediaSent() {
        dismissBottomSheet()
    }

    fun resetState() {
        dismissBottomSheet()
        container = null
        listener = null
        isBottomsheetShown = false
    }
}
