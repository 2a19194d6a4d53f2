/*
 * Handles the answer from the end-chat confirmation dialog registered under requestKey. On the
 * positive button it either ends the chat at once or, when preferences require a post-session step
 * and the chat is not queued, moves the chat into a post-session transfer status instead. Any
 * other button does nothing.
 */
package co.lorbemex.android.app.chat

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentResultListener
import co.lorbemex.android.app.common.BasicAlertDialogFragment
import co.lorbemex.android.data.constant.ChatStatus
import co.lorbemex.android.data.constant.PostSessionTransferStatus

internal class EndChatConfirmationResultListener(
    private val fragmentManager: FragmentManager,
    private val requestKey: String,
    private val chatFragment: ChatFragment
) : FragmentResultListener {
    override fun onFragmentResult(resultKey: String, resultBundle: Bundle) {
        // Unregisters itself before acting, so this listener handles only one result for the key;
        // a later dialog needs a new listener.
        fragmentManager.clearFragmentResultListener(requestKey)

        when (BasicAlertDialogFragment.getResult(resultBundle)) {
            AlertDialogButton.POSITIVE -> {
                chatFragment.chatPresenter?.let {
                    // Both preference flags default to false, so when they were never saved the
                    // else branch ends the chat with the end_user reason.
                    if (it.services.rateRepository.preferences
                            .getBoolean("co.lorbemex.android.post_session.required", false) &&
                        it.chatStatus != ChatStatus.Queued
                    ) {
                        // When opt-in is required, the status is Ready and no banner is shown yet.
                        // Otherwise the banner is shown immediately and the status is InProgress.
                        val postSessionTransferStatus = if (it.services.rateRepository.preferences
                                .getBoolean("co.lorbemex.android.post_session.opt_in_required", false)
                        ) {
                            PostSessionTransferStatus.Ready
                        } else {
                            chatFragment.updatePostSessionBanner(showBanner = true, initializeView = true)
                            PostSessionTransferStatus.InProgress
                        }

                        // The opt-in flag is read again here and passed along with the status. If
                        // chatService or its chatManager is null, the status update is skipped
                        // without any error.
                        chatFragment.chatService?.let { chatService ->
                            val optInRequired = chatFragment.chatPresenter?.let { presenter ->
                                presenter.services.rateRepository.preferences
                                    .getBoolean("co.lorbemex.android.post_session.opt_in_required", false)
                            } ?: false
                            chatService.chatManager
                                ?.updatePostSessionTransferStatus(postSessionTransferStatus, optInRequired)
                        }
                    } else {
                        chatFragment.chatPresenter?.endChat("end_user")
                    }
                }
                // Runs for every positive answer, even when chatPresenter is null, after whichever
                // branch ran.
                BottomSheetUtil.resetState()
            }

            else -> { // Do nothing
            }
        }
    }

}
