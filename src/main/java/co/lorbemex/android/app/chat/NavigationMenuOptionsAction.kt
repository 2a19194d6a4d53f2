/*
 * Handles navigation menu clicks, acting only on the more-options id. That id opens the options
 * menu in the shared bottom sheet and hides the keyboard.
 */
package co.lorbemex.android.app.chat

import android.view.View
import co.lorbemex.android.R
import co.lorbemex.android.common.util.ChatUtil
import co.lorbemex.android.service.UjetChatService
import co.lorbemex.android.ui.extensions.setVisibility

internal class NavigationMenuOptionsAction(private val fragment: ChatFragment) : (Any) -> Boolean {
    override fun invoke(itemId: Any): Boolean {
        // The id arrives untyped, so any numeric type is accepted through Number.
        val id = (itemId as Number).toInt()
        if (id == R.id.ujet_menu_item_more_options) {
            val context = fragment.context ?: return true
            fragment.optionsMenuView?.let { view ->
                BottomSheetUtil.showBottomSheet(context, fragment.bottomSheetContainer, view, fragment.bottomSheetListener)
                val service: UjetChatService? = fragment.chatService
                val showDownloadTranscript: Boolean = service != null && service.chatSessionExists && service.transcriptAvailable
                // The download row shows only when a session exists, a transcript is available and
                // the configuration does not hide it from this menu.
                setVisibility(
                    view.downloadTranscriptLayout,
                    showDownloadTranscript && !ChatUtil.hasDownloadTranscriptVisibilityOption(DownloadChatTranscriptVisibilityOption.HIDE_FROM_OPTIONS_MENU),
                    View.VISIBLE,
                    View.GONE
                )
            }
            fragment.activity?.let { activity ->
                fragment.inputBarLayout?.hideKeyboard(activity)
            }
            // True marks the click as consumed, even when there was no context; any other id
            // returns false.
            return true
        }
        return false
    }
}
