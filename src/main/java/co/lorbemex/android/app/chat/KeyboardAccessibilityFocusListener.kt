/*
 * Moves focus to the options menu while the bottom sheet is shown, otherwise to the message list,
 * and always reports the event as consumed.
 */
package co.lorbemex.android.app.chat

import android.view.View

internal class KeyboardAccessibilityFocusListener(private val fragment: ChatFragment) : (View) -> Boolean {
    override fun invoke(p1: View): Boolean {
        if (BottomSheetUtil.isBottomsheetShown) {
            fragment.optionsMenuView?.requestFocus()
        } else {
            fragment.messageRecyclerView?.requestFocus()
        }
        return true
    }
}
