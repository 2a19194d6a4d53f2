/*
 * Handles the chat options bottom sheet. Closing dismisses the sheet, and download asks the
 * fragment for a transcript. Ending the chat either ends it directly or first asks in a
 * confirmation dialog, whose answer comes back through the fragment result API.
 */
package co.lorbemex.android.app.chat

import co.lorbemex.android.R
import co.lorbemex.android.app.chat.view.ChatOptionsMenuView
import co.lorbemex.android.app.common.BasicAlertDialogFragment
import java.util.UUID

internal class ChatFragmentOptionsMenuListener(private val fragment: ChatFragment) : ChatOptionsMenuView.ChatMenuOptionsListener {
    override fun onCloseRequested() {
        BottomSheetUtil.dismissBottomSheet()
    }

    override fun onDownloadRequested() {
        fragment.downloadTranscript(false, -1)
    }

    override fun onEndChatRequested() {
        // When the end button already shows the exit label, the chat ends at once without asking.
        if (fragment.optionsMenuView?.getEndChatButtonText() == fragment.getString(R.string.ujet_chat_exit)) {
            fragment.chatPresenter?.endChat("end_user")
        } else {
            fragment.context?.let { context ->
                val endChatConfirmationDialog = BasicAlertDialogFragment.newInstance(
                    context.getString(R.string.ujet_chat_end),
                    context.getString(R.string.ujet_chat_end_dialog),
                    context.getString(R.string.ujet_common_end),
                    context.getString(R.string.ujet_common_cancel)
                )
                val childFragmentManager = fragment.childFragmentManager
                // Looking up the tag keeps a second confirmation dialog from opening while one is
                // already shown.
                if (childFragmentManager.findFragmentByTag("EndChatConfirmationDialog") == null) {
                    // A fresh random key for each dialog ties its result to the listener
                    // registered below, and that listener is in place before the dialog is shown.
                    val requestKey = UUID.randomUUID().toString()
                    val args = endChatConfirmationDialog.getArguments()?.apply {
                        putString("ARG_REQUEST_KEY", requestKey)
                    }
                    endChatConfirmationDialog.setArguments(args)
                    childFragmentManager.setFragmentResultListener(
                        requestKey, fragment,
                        EndChatConfirmationResultListener(
                            childFragmentManager, requestKey,
                            fragment
                        )
                    )
                    endChatConfirmationDialog.showNow(childFragmentManager, "EndChatConfirmationDialog")
                }
            }
        }
    }
}
